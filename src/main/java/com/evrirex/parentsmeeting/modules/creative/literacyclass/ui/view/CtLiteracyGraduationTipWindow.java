/*
 * Shows a graduation hint popup beside an anchor view and closes it after three seconds, on a tap
 * of its text, or on a touch outside. The caller reads getWindowHeight to place it, then calls
 * showPopWindow with a dismiss callback; dismissal goes through the overridden dismiss, which
 * fires that callback and cancels the pending auto-close.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.creative.R;

/**
 * pop 结课提示
 */
public class CtLiteracyGraduationTipWindow extends PopupWindow {

    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView tipTv;

    private int windowHeight;

    private TipDismissListener dismissListener;

    public CtLiteracyGraduationTipWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ct_literacy_item_graduation_window, null);
        initView(view);
        setContentView(view);
        initWindow(view);
    }

    private void initView(View view) {
        tipTv = view.findViewById(R.id.pop_window_tip_tv);
        tipTv.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void initWindow(View view) {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background, together with outside touch, lets a touch outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(0));

        // Measured with unspecified size so its height is known before it is shown, for the
        // caller's offset.
        view.measure(0, 0);
        windowHeight = view.getMeasuredHeight();
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void showPopWindow(View view, int xOff, int yOff, TipDismissListener dismissListener){
        showAsDropDown(view, xOff, yOff);
        this.dismissListener = dismissListener;
        // Auto-close after 3000 ms; a manual dismiss cancels this by clearing the handler.
        handler.postDelayed(()->{
            dismiss();
        }, 3000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismissEvent();
        }
        // Clearing the handler stops a pending auto-close from running dismiss a second time.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setDismissListener(TipDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    interface TipDismissListener {
        void onDismissEvent();
    }
}
