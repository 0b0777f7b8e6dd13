/*
 * Shared countdown page: a subclass inflates the layout in initView and binds tvMin and tvSec, and
 * this class drives them. startCountdown trims the duration by the time already elapsed since the
 * begin time. It then runs a CountDownTimer that writes MM and SS each second, shows 00:00 at the
 * end and calls the listener. In playback mode no timer is created. onDestroy cancels the timer
 * through endCountdown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.mvp.ICountdownListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public abstract class BaseCountdownPager extends LiveBasePager {

    /**
     * Seconds left; startCountdown reduces it by the time already elapsed.
     */
    protected int mDuration;
    /**
     * Begin time in epoch seconds; 0 or less skips the elapsed-time correction.
     */
    private long mBeginTime;
    protected boolean isPlayback;
    protected CountDownTimer countDownTimer;
    protected TextView tvMin;
    protected TextView tvSec;
    protected ICountdownListener mListener;

    public BaseCountdownPager(Context context, int duration, long beginTime, boolean isPlayback) {
        super(context);
        mDuration = duration;
        mBeginTime = beginTime;
        this.isPlayback = isPlayback;
    }

    public void startCountdown(ICountdownListener listener) {
        // Stored before the timer starts, as a zero-length timer finishes inside start().
        mListener = listener;
        if (!isPlayback) {
            long curTime = System.currentTimeMillis() / 1000;
            // Example: begin 1000, now 1030, duration 300 gives 270 seconds left. A begin time in
            // the future leaves the duration as it is.
            if (curTime > mBeginTime && mBeginTime > 0) {
                mDuration -= curTime - mBeginTime;
            }
            // A countdown that is already over becomes 0 instead of negative.
            mDuration = Math.max(mDuration, 0);
            XesLog.dt("CountDownTAG", "startCountdown >>> curTime : " + curTime + " , beginTime : " + mBeginTime + " , duration : " + mDuration);
            countDownTimer = new CountDownTimer(mDuration * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Adding a second rounds the display up. The first tick of a 300 s timer
                    // reports just under 300,000 ms, and with the extra second it shows 05:00
                    // instead of 04:59.
                    millisUntilFinished += 1000;
                    // Minutes are not capped at 59, so 3,700 s shows 61:40.
                    int minutes = (int) (millisUntilFinished / (1000 * 60));
                    int seconds = (int) ((millisUntilFinished / 1000) % 60);
                    String min = minutes < 10 ? "0" + minutes : "" + minutes;
                    String sec = seconds < 10 ? "0" + seconds : "" + seconds;
                    tvMin.setText(min);
                    tvSec.setText(sec);
                }

                @Override
                public void onFinish() {
                    tvMin.setText("00");
                    tvSec.setText("00");
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    public void endCountdown() {
        // Nulls the timer, so a second call does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shows a fixed value without starting a timer, e.g. 125 gives 02:05; initView must already
     * have bound tvMin and tvSec.
     */
    public void setDuration(int seconds) {
        mDuration = seconds;
        int minutes = mDuration / 60;
        int secondsLeft = mDuration % 60;
        String min = minutes < 10 ? "0" + minutes : "" + minutes;
        String sec = secondsLeft < 10 ? "0" + secondsLeft : "" + secondsLeft;
        tvMin.setText(min);
        tvSec.setText(sec);
    }

    /**
     * Spans the parent's width at the top, 20 dp down, with left margin x2 and right margin
     * screenWidth minus x3; x and y are ignored.
     */
    public ViewGroup.LayoutParams createLayoutParams(float x, float y) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(LiveVideoPoint.getInstance().x2, XesDensityUtils.dp2px(20), LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3, 0);
        return layoutParams;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        endCountdown();
    }

    /**
     * No-op here; only CountdownPager moves its view.
     */
    public void updatePosition(float x, float y) {

    }
}
