/*
 * Holds only the callback contract used by HomeKeyEventBroadcastReceiver.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils;

/**
 * Home 键监听
 */
public class HomeKeyListenerHelper {

    /**
     * Short press maps to the homekey reason, long press to recentapps.
     */
    public interface HomeKeyListener {
        void onHomeKeyShortPressed();

        void onHomeKeyLongPressed();
    }
}
