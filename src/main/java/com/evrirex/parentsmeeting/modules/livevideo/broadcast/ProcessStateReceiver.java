/*
 * Broadcast receiver that only logs changes between foreground and background. It ignores null
 * intents and any action other than SingleActivityManager.ACTION_RESULT. It reads IS_FOREGROUND,
 * using true when the extra is absent.
 */
package com.evrirex.parentsmeeting.modules.livevideo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrirex.common.singleactivity.SingleActivityManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

/**
 * 直播间听应用进前台、退后台（SingleActivityManager 的 ACTION_RESULT 广播），记进直播日志
 */
public class ProcessStateReceiver extends BroadcastReceiver {
    private final Logger logger = LiveLoggerFactory.getLogger("ProcessStateReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SingleActivityManager.ACTION_RESULT.equals(intent.getAction())) {
            return;
        }
        boolean isForeground = intent.getBooleanExtra(SingleActivityManager.IS_FOREGROUND, true);
        logger.d("onReceive:isForeground=" + isForeground);
    }
}
