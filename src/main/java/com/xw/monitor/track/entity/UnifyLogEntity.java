/*
 * The top-level record serialized for each event: client_time is taken when the object is built,
 * app_id defaults to "1", and sys and bus start non-null so writers can set their fields directly.
 */
package com.xw.monitor.track.entity;

public class UnifyLogEntity {
    /**
     * 项目ID
     */
    public String app_id = "1";
    /**
     * 客户端时间
     */
    public long client_time = System.currentTimeMillis();
    /**
     * 用户ID
     */
    public String user_id;
    /**
     * 客户端ID
     */
    public String client_id;
    /**
     * sys 字段
     */
    public SysEntity sys = new SysEntity();
    /**
     * bus 字段
     */
    public BusEntity bus;

    public UnifyLogEntity() {
        bus = new BusEntity();
    }
}
