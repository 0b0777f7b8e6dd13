/*
 * Sends video scaling events through PluginEventBus, all on the single channel "video_scale", with
 * the action key naming the step: start, update, end, or enable. Each call builds a data object
 * tagged with the caller's class, adds its values and posts it at once; nothing here enforces that
 * start comes before update or end, and listeners must match these literal strings exactly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class VideoScaleBridge {
    public static void startVideoScale(@NonNull Class targetClass, boolean isBig){
        PluginEventData data = PluginEventData.obtainData(targetClass, "video_scale_start");
        data.putBoolean("scale_mode", isBig);
        PluginEventBus.onEvent("video_scale", data);
    }

    public static void updateVideoScale(@NonNull Class targetClass, boolean isBig, float scale){
        PluginEventData data = PluginEventData.obtainData(targetClass, "video_scale_update");
        data.putBoolean("scale_mode", isBig);
        // Only the update step carries the scale factor; start and end send just the mode flag.
        data.putfloat("scale_value", scale);
        PluginEventBus.onEvent("video_scale", data);
    }

    public static void endVideoScale(@NonNull Class targetClass, boolean isBig){
        PluginEventData data = PluginEventData.obtainData(targetClass, "video_scale_end");
        data.putBoolean("scale_mode", isBig);
        PluginEventBus.onEvent("video_scale", data);
    }

    public static void videoScaleEnable(@NonNull Class targetClass, boolean enable){
        PluginEventData data = PluginEventData.obtainData(targetClass, "video_scale_enable");
        data.putBoolean("video_scale_enable", enable);
        PluginEventBus.onEvent("video_scale", data);
    }
}
