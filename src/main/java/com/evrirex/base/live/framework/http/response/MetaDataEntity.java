package com.evrirex.base.live.framework.http.response;

import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;

import java.util.List;

/**
 * 回放的 metadata：按时间排列的互动事件
 */
public class MetaDataEntity {
    private List<MetaDataEvent> event;

    public List<MetaDataEvent> getEvent() {
        return event;
    }
}
