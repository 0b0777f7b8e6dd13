/*
 * A record whose constructor sets sub_type to "junk". It carries a timestamp, page name and page
 * id, all of which can be set but not read through this class.
 */
package com.xw.monitor.entity.performance;

/**
 * 页面卡顿
 */
public class JunkEntity extends BaseDataEntity {
    private long timestamp;
    private String page_name;
    private String page_id;

    public JunkEntity() {
        sub_type = "junk";
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }
}
