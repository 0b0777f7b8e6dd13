/*
 * A record whose constructor sets sub_type to "fps". Its timestamp, frame-rate list, page name and
 * page id can be set but have no getters here, and the list is kept by reference with untyped
 * elements.
 */
package com.xw.monitor.entity.performance;

import java.util.List;

/**
 * 页面帧率
 */
public class FpsEntity extends BaseDataEntity {
    private long timestamp;
    private List<?> fps_list;
    private String page_name;
    private String page_id;

    public FpsEntity() {
        sub_type = "fps";
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setFps_list(List<?> fps_list) {
        this.fps_list = fps_list;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }
}
