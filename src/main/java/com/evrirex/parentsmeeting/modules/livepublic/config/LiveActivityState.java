/*
 * Named int codes for live room states, from INVALID_STATE at -1 through CONFIGURATION_CHANGED at
 * 6; STOPPED is 3 and STARTED 4, so the numbers do not follow a start-then-stop order.
 */
package com.evrirex.parentsmeeting.modules.livepublic.config;

/**
 * 直播间状态
 */
public class LiveActivityState {
    public static final int INVALID_STATE = -1;// 无效状态

    public static final int INITIALIZING = 0;// 初始化

    public static final int CREATED = 1;// 创建

    public static final int ACTIVITY_CREATED = 2;// 直播间创建

    public static final int STOPPED = 3;// 直播间停止

    public static final int STARTED = 4;// 直播间启动

    public static final int RESUMED = 5;// 直播间恢复

    public static final int CONFIGURATION_CHANGED = 6;// 配置变化
}
