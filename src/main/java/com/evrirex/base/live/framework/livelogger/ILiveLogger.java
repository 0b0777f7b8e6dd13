package com.evrirex.base.live.framework.livelogger;

import java.util.Map;

/**
 * 应用统计：人人网日志
 * 技术障碍：华拓日志
 * 应用异常：可以和kibana一起查看排查 snla snle
 * 通用技术日志：Kibana
 * 错误排查日志：debug_出现问题页面英文简写（如 debug_network）
 */
public interface ILiveLogger {
    /**
     * 一定要给整包添加一个eventtype
     */
    void log2SnoSys(String eventName, Map params);

    /**
     * 应用统计
     */
    void log2SnoPv(String eventName, Map params);

    /**
     * 应用统计
     */
    void log2SnoClick(String eventName, Map params);

    /**
     * DLLogger writes the common fields into the caller's map, so the map must be mutable.
     */
    void log2Kibana(String eventName, Map params);

    /**
     * DLLoggerToDebug passes its tag as eventName.
     */
    void log2Huatuo(String eventName, Map params);

    void log2HuatuoException(String eventName, Map params, Throwable e);

    /**
     * @param eventName debug_出现问题页面英文简写 eventname
     */
    void log2Debug(String eventName, Map params);

}
