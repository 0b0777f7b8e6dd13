/*
 * Refreshes the resident notification whenever the screen turns on, because a countdown it shows
 * may have run out while the screen was off. All other broadcasts are ignored.
 */
package com.evrirex.common.resident.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrirex.common.resident.ResidentNotificationManager;

/**
 * 亮屏时刷新常驻通知栏（熄屏期间倒计时可能已过期）
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first in equals, so an intent with no action is simply ignored.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ResidentNotificationManager.getInstance().updateResidentServer();
        }
    }
}
