/*
 * Sends gesture events over the plugin event bus on the "gesture" channel. Each event is built by
 * PluginEventData.obtainData from the caller's class and an event key, then handed to
 * PluginEventBus.onEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class GestureEventBridge {
    /**
     * Each event key is also the payload key, so a subscriber reads the percent under the same
     * string that names the event.
     */
    public static class keys {
        public static final String DATA_BUS_KEY = "gesture";

        public static final String GESTURE_END = "gesture_end";
        public static final String GESTURE_REAL_PERCENT = "gesture_real_percent";
    }

    public static void gestureEnd(@NonNull Class mainClass) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.GESTURE_END));
    }


    /**
     * percent goes out exactly as given, with no clamping or range check here.
     */
    public static void gestureRealPercent(@NonNull Class mainClass, float percent) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.GESTURE_REAL_PERCENT).putfloat(keys.GESTURE_REAL_PERCENT, percent));
    }
}
