/*
 * Provides a small popup with one tappable text view that works as a video on/off switch and as a
 * timed hint. switchStatus holds the mode: togglePop shows the matching text above an anchor view,
 * and onClick reports the mode to the listener, flips between CLOSE and OPEN (HINT falls back to
 * CLOSE) and dismisses. showDelayDismiss enters HINT mode and schedules an automatic dismiss after
 * 5 s. dismiss cancels that timer and resets HINT to CLOSE. The context must be an Activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class VideoSwitchPopupWindow extends PopupWindow implements View.OnClickListener {

    public static final int SWITCH_CLOSE = 0;
    public static final int SWITCH_OPEN = 1;
    public static final int SWITCH_HINT = 2;

    private Context mContext;
    /**
     * Current mode of the single text button; changeText turns it into the label shown.
     */
    private int switchStatus = SWITCH_CLOSE;
    private TextView mTvSwitchHint;
    private PopClickListener mClickListener;
    /**
     * Tracked by hand because togglePop uses it to choose between showing and dismissing; dismiss
     * clears it.
     */
    private boolean isShow;
    private Handler mainHandler;

    public VideoSwitchPopupWindow(Context context) {
        // Wrap-content size; focusable and touchable outside, so a tap elsewhere closes it.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContext = context;
        setContentView(initView());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.pop_video_switch_operation, null);
        mTvSwitchHint = view.findViewById(R.id.pop_video_call_tip);
        mTvSwitchHint.setOnClickListener(this);
        return view;
    }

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
    public void onClick(View v) {
        if (mClickListener != null) {
            mClickListener.onPopClick(switchStatus);
            // Tapping the hint cancels the pending auto-dismiss; with no listener set, a tap does
            // nothing at all.
            if (switchStatus == SWITCH_HINT && mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (switchStatus == SWITCH_CLOSE) {
                switchStatus = SWITCH_OPEN;
            } else {
                switchStatus = SWITCH_CLOSE;
            }
            dismiss();
        }
    }

    public void togglePop(View view) {
        if (isShow) {
            dismiss();
            return;
        }
        if (mTvSwitchHint == null || view == null) {
            return;
        }
        setOutsideTouchable(true);
        changeText(switchStatus);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
        // it is shown.
        getContentView().measure(0, 0);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Centres the popup over the anchor and places it just above, overlapping by 5 dp. For
        // example, an anchor at x 100 with width 200 and a popup of width 120 give xOff 100 - (60
        // - 100) = 140, so both centres sit at 200.
        int xOff = location[0] - (getContentView().getMeasuredWidth() / 2 - view.getWidth() / 2);
        int yOff = location[1] - getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(5);
        // The cast requires mContext to be an Activity.
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, xOff, yOff);
        isShow = true;
    }

    public void showDelayDismiss(View view) {
        // Hint mode turns off outside dismissal and dismisses after 5000 ms. If the popup is
        // already showing, togglePop dismisses it instead, which resets the status.
        switchStatus = SWITCH_HINT;
        setOutsideTouchable(false);
        togglePop(view);
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }

    private void changeText(int switchState) {
        switch (switchState) {
            case SWITCH_HINT:
                mTvSwitchHint.setText("点击窗口可选择关闭视频～");
                break;
            case SWITCH_OPEN:
                mTvSwitchHint.setText("打开视频");
                break;
            case SWITCH_CLOSE:
                mTvSwitchHint.setText("关闭视频");
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.isShow = false;
        // Leaving hint mode drops the pending auto-dismiss and returns the status to CLOSE, so the
        // next togglePop shows the close text.
        if (switchStatus == SWITCH_HINT && mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            switchStatus = SWITCH_CLOSE;
        }
    }

    public interface PopClickListener {
        void onPopClick(int switchStatus);
    }
}
