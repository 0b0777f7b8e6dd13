/*
 * Shows a text popup near the bottom of an Activity that closes on its own through a Handler
 * countdown, or when its text is tapped. The constructor builds the FixedPopupWindow and also
 * starts the timer, so the countdown runs from construction. Each one-second message decrements
 * countDown, and when it reaches 0 the popup is dismissed. A static Handler holding a
 * WeakReference keeps pending messages from holding the toast itself.
 */
package com.evrirex.common.toast;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.base.R;

import java.lang.ref.WeakReference;

public class XesToast {

    private FixedPopupWindow popupWindow;
    XesCenterToastHandler mHandler;
    /**
     * Seconds remaining. Example: starting at 2, the first tick leaves 1 and reschedules, and the
     * second tick reaches 0 and dismisses.
     */
    int countDown = 2;
    Activity mActivity;

    public XesToast(Activity activity) {
        mActivity = activity;
        // popupWindow is always null in a fresh instance, so this block runs on every
        // construction.
        if (popupWindow == null) {
            mHandler = new XesCenterToastHandler(this);
            mHandler.sendEmptyMessageDelayed(1, 1000);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_xes_center_toast, null, false);
            popupWindow = new FixedPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.anim_style_pop_toast_in_out);
        }
    }

    public void show(String text) {
        // Does nothing for a null or finishing Activity, so no popup is attached to a window that
        // is closing.
        if(mActivity == null || mActivity.isFinishing()){
            return;
        }

        // Anchored to the decor view, centered horizontally, 50dp up from the bottom.
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, XesDensityUtils.dp2px(50));
        setText(text);
    }

    private void setText(String text) {
        // The text and click listener are applied after showAtLocation, to the content view that
        // is already showing.
        TextView tvContent = popupWindow.getContentView().findViewById(R.id.tv_pop_xes_center_toast_content);
        tvContent.setText(text);
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                popupWindow.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Runs once per handler message; any exception thrown by dismiss is swallowed so the countdown
     * cannot crash.
     */
    private void setCountDown() {

        countDown = countDown - 1;
        if (countDown <= 0 && popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {

            }
        } else  {
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * A static class keeps no implicit reference to XesToast, and the weak reference turns ticks
     * for a collected toast into no-ops.
     */
    private static class XesCenterToastHandler extends Handler {
        private WeakReference<XesToast> toastRef;

        /**
         * The no-argument Handler constructor binds to the calling thread's Looper, so XesToast
         * must be built on a thread that has one, such as the main thread.
         */
        public XesCenterToastHandler(XesToast xesToast) {
            toastRef = new WeakReference<>(xesToast);
        }

        @Override
        public void handleMessage(Message msg) {
            XesToast xesToast = toastRef.get();
            if (xesToast != null) {
                xesToast.setCountDown();
            }

        }
    }
}
