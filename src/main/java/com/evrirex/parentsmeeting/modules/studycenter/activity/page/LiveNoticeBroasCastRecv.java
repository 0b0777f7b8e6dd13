/*
 * Finishes the one registered Activity whenever a broadcast reaches this receiver, whatever the
 * intent holds.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 上课提醒页的广播：收到 LIVE_NOTICE_BROADCAST_FILTER 时关掉注册它的提醒页
 */
public class LiveNoticeBroasCastRecv extends BroadcastReceiver {

    private Activity mRegistActivity;

    public void setRegistActivity(Activity activity) {
        mRegistActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This does nothing if setRegistActivity was never called, and it skips an Activity that
        // is already finishing, so finish is not called twice.
        if (mRegistActivity != null && !mRegistActivity.isFinishing()) {
            mRegistActivity.finish();
        }
    }
}
