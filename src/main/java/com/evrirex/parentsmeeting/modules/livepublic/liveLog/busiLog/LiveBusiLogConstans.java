/*
 * Integer codes for a live business log entry's type, from -1 for system logs to 3.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog;

public class LiveBusiLogConstans {
    public static int LOGTYPE_SYS      = -1;// 系统日志类型
    public static int LOGTYPE_PV       = 0; // 运行日志
    public static int LOGTYPE_CLICK    = 1; // 点击事件
    public static int LOGTYPE_SHOW     = 2; // 显示时长
    public static int LOGTYPE_LAUNCH   = 3; // 启动空白耗时
}
