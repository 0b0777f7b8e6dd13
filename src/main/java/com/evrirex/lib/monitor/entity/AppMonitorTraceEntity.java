package com.evrirex.lib.monitor.entity;

import com.evrirex.lib.monitor.XrsLogPublicParam;

/**
 * 性能监控日志(卡顿、内存、页面等)，infoType区分类型
 */
public class AppMonitorTraceEntity {
    public int infoType;
    public XrsLogPublicParam pp;
    public long time;
    public String androidId;
    public String vn;
    /** 监控内容 */
    public Object data;
}
