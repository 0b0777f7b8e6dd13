/*
 * Click listener that throttles repeated clicks. onClick compares the current wall-clock time with
 * the last accepted click. If more than the delay has passed, it records the new time and calls
 * onUnDoubleClick; otherwise it calls the showToastTips hook. Every click is passed to the
 * SensorsData tracker whatever the outcome.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Calendar;

public abstract class OnTripsUnDoubleClickListener implements View.OnClickListener
{
    /**
     * 两次点击的间隔
     */
    public static final int CLICK_DELAY = 800;

    /**
     * 点击间隔
     */
    private int mClickDelay;

    /**
     * 上次点击时间
     */
    private long lastClickTime = 0L;

    public OnTripsUnDoubleClickListener()
    {
        this.mClickDelay = CLICK_DELAY;
    }

    /**
     * Lets a subclass choose its own minimum gap in milliseconds instead of 800.
     */
    public OnTripsUnDoubleClickListener(int mClickDelay)
    {
        this.mClickDelay = mClickDelay;
    }

    public long getLastClickTime()
    {
        return lastClickTime;
    }

    /**
     * Lets callers move the baseline, for example resetting it to 0 so the next click is accepted.
     */
    public void setLastClickTime(long lastClickTime)
    {
        this.lastClickTime = lastClickTime;
    }

    public abstract void onUnDoubleClick(View v);

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v)
    {
        long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
        // Reading through the getter means a subclass that overrides getLastClickTime changes the
        // baseline that is compared.
        this.lastClickTime = this.getLastClickTime();

        // The comparison is strict: with an 800 ms delay and an accepted click at t=1000, a click
        // at 1700 or at 1800 is rejected and the baseline stays 1000, while 1801 is accepted. The
        // initial value of 0 makes the first click pass.
        if ((currentTimeStamp - this.lastClickTime) > mClickDelay)
        {
            this.lastClickTime = currentTimeStamp;
            this.onUnDoubleClick(v);
        } else
        {
            this.showToastTips();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 警告警告
     */
    public void showToastTips()
    {

    }
}
