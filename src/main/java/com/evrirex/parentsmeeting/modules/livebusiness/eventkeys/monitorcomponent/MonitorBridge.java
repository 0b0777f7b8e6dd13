/*
 * Posts one exclude_stream event on the MONITOR_KEY channel carrying both the audio and the video
 * exclusion flags, so each call sends the complete pair; there is no way here to send one flag
 * alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.monitorcomponent;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class MonitorBridge {
    public static void setMonitorExclude(@NonNull Class clazz, boolean excludeAudio, boolean excludeVideo){
        PluginEventData data = PluginEventData.obtainData(clazz, IMonitorEvent.exclude_stream);
        data.putBoolean(IMonitorEvent.exclude_audio_stream, excludeAudio);
        data.putBoolean(IMonitorEvent.exclude_video_stream, excludeVideo);
        PluginEventBus.onEvent(IMonitorEvent.MONITOR_KEY, data);
    }
}
