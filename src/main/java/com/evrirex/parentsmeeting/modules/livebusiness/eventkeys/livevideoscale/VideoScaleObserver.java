/*
 * Turns bus events into listener calls: onChanged reads the scale-mode flag once, then picks
 * start, update or end by the operation string. Only the update branch also reads the scale value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * Receives VideoScaleBridge's "video_scale" events (start, update, end of the video's scaling) and
 * hands them to its listener.
 */
public class VideoScaleObserver implements Observer<PluginEventData> {

    private final VideoScaleListener listener;

    public VideoScaleObserver(VideoScaleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChanged(PluginEventData data) {
        // A null event or a null listener drops the event silently.
        if (data == null || listener == null) {
            return;
        }
        // Read before the switch so every branch gets the same flag; an unknown operation falls to
        // default and is ignored.
        boolean isSmall = data.getBoolean("scale_mode");
        switch (data.getOperation()) {
            case "video_scale_start":
                listener.onVideoScaleStart(isSmall);
                break;
            case "video_scale_update":
                listener.onVideoScaleUpdate(isSmall, data.getfloat("scale_value"));
                break;
            case "video_scale_end":
                listener.onVideoScaleEnd(isSmall);
                break;
            default:
                break;
        }
    }

    public interface VideoScaleListener {

        void onVideoScaleStart(boolean isSmall);

        /**
         * progress is the event's scale_value float.
         */
        void onVideoScaleUpdate(boolean isSmall, float progress);

        void onVideoScaleEnd(boolean isSmall);
    }
}
