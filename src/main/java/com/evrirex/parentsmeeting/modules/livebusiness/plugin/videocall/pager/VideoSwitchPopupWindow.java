/*
 * Small popup above an anchor view whose single text lets the user switch video on or off.
 * switchStatus drives both the text chosen when the popup is shown and the value reported to the
 * listener. A click reports the status as it was, then flips CLOSE to OPEN and anything else to
 * CLOSE, then dismisses. showDelayDismiss shows a hint state with outside touches disabled and
 * schedules an automatic dismiss after 5 seconds on a main-looper handler. dismiss cancels that
 * pending dismiss and resets the hint to CLOSE.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VideoSwitchPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView mTvSwitchHint;
    private Context mContext;

    //开启状态
    public static final int SWITCH_OPEN = 1;
    //关闭状态
    public static final int SWITCH_CLOSE = 0;

    /*提示状态
     * 显示提示文字，5秒后自动关闭
     * */
    public static final int SWITCH_HINT = 2;

    //默认是关闭状态
    private int switchStatus = SWITCH_CLOSE;

    /**
     * With no listener set, a click only records tracking: the status does not change and the
     * popup stays open.
     */
    private PopClickListener mClickListener;

    /**
     * togglePop uses this flag rather than the window's own showing state. It is set after
     * showAtLocation and cleared in dismiss.
     */
    private boolean isShow;
    private Handler mainHandler;

    public VideoSwitchPopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        this.setContentView(initView());
        // Being focusable and outside-touchable lets a tap outside close the popup through the
        // overridden dismiss, which keeps isShow accurate.
        setFocusable(true);
        setOutsideTouchable(true);//点击外部区域可关闭
    }

    private View initView() {
        View mPopView = View.inflate(mContext, R.layout.pop_video_switch_operation, null);
        mTvSwitchHint = mPopView.findViewById(R.id.pop_video_call_tip);
        mTvSwitchHint.setOnClickListener(this);

        return mPopView;
    }

    /**
     * The handler is created lazily, so mainHandler stays null until showDelayDismiss runs. That
     * is why dismiss and onClick check it for null.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void setClickListener(PopClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShow = false;
        // removeCallbacksAndMessages(null) drops every pending task on this handler, which cancels
        // the 5-second auto-dismiss. Resetting to CLOSE makes the hint show only once.
        if (switchStatus == SWITCH_HINT && mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            switchStatus = SWITCH_CLOSE;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onPopClick(switchStatus);
            // The pending auto-dismiss is cancelled here because the flip below moves the status
            // out of HINT, so the check in dismiss would no longer catch it.
            if (switchStatus == SWITCH_HINT && mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (switchStatus == SWITCH_CLOSE) {
                switchStatus = SWITCH_OPEN;//关闭-->开启
            } else {
                switchStatus = SWITCH_CLOSE;//开启 或其它-->关闭
            }

            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void togglePop(View anchor) {
        if (isShow) {
            dismiss();
        } else {
            if (mTvSwitchHint == null || anchor == null) {
                return;
            }

            setOutsideTouchable(true);//点击外部区域可关闭
            changeText(switchStatus);

            // Measuring with 0, which is UNSPECIFIED, gives the content's natural size before it
            // is shown, and the offsets below need that size.
            getContentView().measure(0, 0);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // This centers the popup over the anchor. For example, a 200px popup over an 80px
            // anchor at x=500 gives offset 60 and offsetX 440. offsetY places the popup's bottom
            // at the anchor's top, then moves it 5dp down.
            int offset = getContentView().getMeasuredWidth() / 2 - anchor.getWidth() / 2;
            //两个位置微调
            int offsetX = location[0] - offset;
            int offsetY = location[1] - getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(5f);

            // mContext must be an Activity, because its decor view is the parent of the popup.
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, offsetX, offsetY);
            isShow = true;
        }
    }

    /**
     * If the popup is already showing, togglePop hides it instead, but the 5-second dismiss is
     * still scheduled.
     */
    public void showDelayDismiss(View anchor) {
        switchStatus = SWITCH_HINT;
        setOutsideTouchable(false);
        togglePop(anchor);

        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }

    private void changeText(int switchStatus) {
        switch (switchStatus) {
            case SWITCH_OPEN:
                mTvSwitchHint.setText("打开视频");
                break;
            case SWITCH_CLOSE:
                mTvSwitchHint.setText("关闭视频");
                break;
            case SWITCH_HINT:
                //SWITCH_HINT改变文字
                mTvSwitchHint.setText("点击窗口可选择关闭视频～");
                break;
            default:
                break;
        }
    }

    //设置监听回调
    public interface PopClickListener {
        /**
         * Receives the status that applied before the click flipped it: SWITCH_OPEN, SWITCH_CLOSE
         * or SWITCH_HINT.
         */
        void onPopClick(int OpenOrClose);
    }
}
