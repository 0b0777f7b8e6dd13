/*
 * Two final string keys: one for the performance upload switch, one for its configuration.
 */
package com.xw.monitor.entity.performance;

public class PerformanceConstant {

    /**
     * 是否启用 PERFORMANCE 数据的上传
     */
    public static final String TRACE_SWITCH = "x_per_trace_switch";
    /**
     * 配置相关
     */
    public static final String TRACE_CONFIG = "x_per_trace_config";
}
