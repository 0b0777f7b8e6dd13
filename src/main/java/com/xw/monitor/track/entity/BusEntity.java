/*
 * The business part of a record; its non-null defaults keep data, project_id, bury_id and extras
 * present in the JSON that Gson writes.
 */
package com.xw.monitor.track.entity;

import java.util.HashMap;
import java.util.Map;

public class BusEntity {
    /**
     * 业务参数 --> data
     */
    public Object data = "";
    /**
     * 项目Id
     */
    public String project_id = "";
    /**
     * 埋点Id
     */
    public String bury_id = "";
    /**
     * 扩展字段
     */
    public Map<String, String> extras = new HashMap<>();

}
