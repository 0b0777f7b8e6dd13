/*
 * Playback metadata response: the list of timed events and the class start time in seconds.
 */
package com.evrirex.base.live.framework.http.response;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;

import java.util.List;

/**
 * 回放的 metadata：按时间排列的互动事件
 */
public class MetaDataEntity {
    /**
     * The list is public as well as having a getter, so callers can read or replace it directly.
     */
    public List<MetaDataEvent> event;
    /** 上课时间（秒） */
    private long gotoClassTime;

    public List<MetaDataEvent> getEvent() {
        return event;
    }

    public long getGotoClassTime() {
        return gotoClassTime;
    }
}
