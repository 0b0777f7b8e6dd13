/*
 * Keys for MonitorBridge: MONITOR_KEY is the channel, exclude_stream the action, the other two its
 * boolean payload keys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.monitorcomponent;

public interface IMonitorEvent {
    String MONITOR_KEY = "monitor_component";
    String exclude_stream = "exclude_stream";
    String exclude_audio_stream = "exclude_audio_stream";
    String exclude_video_stream = "exclude_video_stream";
}
