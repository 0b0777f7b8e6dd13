/*
 * Receiver that turns close-system-dialogs broadcasts into calls on a HomeKeyListener, based on
 * the reason extra.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收 ACTION_CLOSE_SYSTEM_DIALOGS：reason 为 homekey 是短按 Home，recentapps 是长按
 */
public class HomeKeyEventBroadcastReceiver extends BroadcastReceiver {
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_RECENT_APPS = "recentapps";

    /**
     * May be null; the receiver then ignores every broadcast.
     */
    private final HomeKeyListenerHelper.HomeKeyListener mListener;

    public HomeKeyEventBroadcastReceiver(HomeKeyListenerHelper.HomeKeyListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so the receiver stays harmless if registered with a wider
        // filter.
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_REASON);
        // Only these two reasons reach the listener; any other or missing reason is dropped.
        if (SYSTEM_HOME_KEY.equals(reason)) {
            mListener.onHomeKeyShortPressed();
        } else if (SYSTEM_RECENT_APPS.equals(reason)) {
            mListener.onHomeKeyLongPressed();
        }
    }
}
