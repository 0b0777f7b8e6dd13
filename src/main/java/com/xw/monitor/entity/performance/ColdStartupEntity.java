/*
 * Performance payload for a cold start, with a timestamp and three durations held as ints. The
 * constructor fixes the inherited type and sub_type, and toString prints only the durations.
 */
package com.xw.monitor.entity.performance;

import androidx.annotation.NonNull;

public class ColdStartupEntity extends BaseDataEntity {

    private long timestamp;
    private int  app_entered_duration;
    private int  first_frame_rendered;
    private int  content_rendered;

    /**
     * super() runs first, so these assignments replace whatever the base constructor set for
     * sub_type and type.
     */
    public ColdStartupEntity() {
        super();
        sub_type = "launch";
        this.type = "performance";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getApp_entered_duration() {
        return app_entered_duration;
    }

    public void setApp_entered_duration(int ui_window_focused) {
        this.app_entered_duration = ui_window_focused;
    }

    public int getFirst_frame_rendered() {
        return first_frame_rendered;
    }

    public void setFirst_frame_rendered(int ui_build_finished) {
        this.first_frame_rendered = ui_build_finished;
    }

    public int getContent_rendered() {
        return content_rendered;
    }

    public void setContent_rendered(int total_time) {
        this.content_rendered = total_time;
    }

    @NonNull
    @Override
    public String toString() {
        super.toString();
        // The timestamp is left out; e.g. 120, 300 and 450 give "app_enter_duration: 120;
        // first_frame_rendered: 300; content_rendered:450", with the first label shorter than its
        // field name.
        return "app_enter_duration: " + app_entered_duration + "; first_frame_rendered: " + first_frame_rendered
                + "; content_rendered:" + content_rendered;
    }
}
