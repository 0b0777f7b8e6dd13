/*
 * Shows a minutes-and-seconds countdown in a live plugin view and tells an ICountdownListener when
 * it reaches zero. The constructor stores a duration in seconds and a begin time in epoch seconds.
 * startCountdown shortens the duration by the time already passed and runs a CountDownTimer that
 * writes into tvMin and tvSec, which subclasses bind in initViews. endCountdown and onDestroy
 * cancel that timer, and subclasses supply the layout, size and placement.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp.ICountdownListener;

/**
 * 倒计时View
 */
public abstract class BaseCountdownPager extends BaseLivePluginView {

    private String TAG = "BaseCountdownPager";

    protected TextView tvMin;

    protected TextView tvSec;

    protected CountDownTimer countDownTimer;

    protected ICountdownListener mListener;

    /**
     * When true, startCountdown only stores the listener and starts no timer.
     */
    protected boolean isPlayback;

    /**
     * Remaining seconds. startCountdown reduces it in place, and setDuration overwrites it.
     */
    protected int mDuration;

    /**
     * Epoch seconds, compared with System.currentTimeMillis() / 1000. A value of zero or less
     * turns off the elapsed-time correction.
     */
    private long mBeginTime;

    public BaseCountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context);
        this.mDuration = duration;
        this.mBeginTime = beginTime;
        this.isPlayback = isPlayback;
    }

    public void startCountdown(ICountdownListener listener) {
        mListener = listener;
        if (!isPlayback) {
            //真实倒计时长需要考虑到当前时间和开始时间
            long curTime = System.currentTimeMillis() / 1000;
            // Example: duration 300, begin 1000, now 1120 gives 300 - 120 = 180 seconds left. If
            // now is not after the begin time, nothing is subtracted.
            if (curTime > mBeginTime && mBeginTime > 0) {
                mDuration -= (curTime - mBeginTime);
            }
            // Joining later than begin plus duration would make this negative. Clamping to zero
            // gives the timer zero length, so it finishes at once.
            mDuration = Math.max(mDuration, 0);
            XesLog.dt("CountDownTAG", "startCountdown >>>" + " curTime : " + curTime
                    + " , beginTime : " + mBeginTime + " , duration : " + mDuration);
            countDownTimer = new CountDownTimer(mDuration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The tick value is usually slightly under a whole second, so adding 1000
                    // before integer division rounds the display up. Example: 59950 becomes 60950,
                    // which shows 01:00 instead of 00:59.
                    long curTimeMillis = millisUntilFinished + 1000;
                    int min = (int) (curTimeMillis / 1000 / 60);
                    int sec = (int) (curTimeMillis / 1000 % 60);
                    String sMin = (min < 10 ? "0" : "") + min;
                    String sSec = (sec < 10 ? "0" : "") + sec;
                    tvMin.setText(sMin);
                    tvSec.setText(sSec);
                }

                @Override
                public void onFinish() {
                    // No tick shows zero, so the finish handler writes 00:00 itself.
                    tvMin.setText("00");
                    tvSec.setText("00");
                    // Reads the field at finish time, not the start argument.
                    if (null != mListener) {
                        mListener.onFinish();
                    }
                }
            };
            countDownTimer.start();
        }

    }

    /**
     * 结束倒计时
     */
    public void endCountdown() {

        // Cancelling stops later ticks and the finish callback, so mListener is not notified.
        // Nulling the field makes repeated calls do nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    public abstract void updatePosition(float widthPro, float heightPro, Rect contentRC);

    public void setDuration(int duration){
        XesLog.dt(TAG, "setDuration:duration=" + duration);
        mDuration = duration;
        // Example: 125 shows 02 and 05. This only updates the display and starts no timer. It
        // needs tvMin and tvSec already bound.
        int min = mDuration / 60;
        int sec = mDuration % 60;
        String sMin = (min < 10 ? "0" : "") + min;
        String sSec = (sec < 10 ? "0" : "") + sec;
        tvMin.setText(sMin);
        tvSec.setText(sSec);
        XesLog.dt(TAG, "setDuration:sMin=" + sMin + ",sSec=" + sSec);
    }

    protected abstract int getCountdownViewWidth();

    protected abstract int getCountdownViewHeight();

    public void onDestroy() {
        endCountdown();
    }

}
