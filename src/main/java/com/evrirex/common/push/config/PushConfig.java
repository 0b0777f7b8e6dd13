package com.evrirex.common.push.config;

import com.evrirex.common.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送相关的接口地址，以及前台时要屏蔽作业类推送的页面
 */
public class PushConfig {
    /** 上报推送客户端信息 */
    public static final String URL_PUSH_CLIENT_INFO = AppConfig.HTTP_HOST_PUSH_MANAGER + "/Push/clientInfo";
    /** 推送到达、点击统计 */
    public static final String URL_PUSH_CLIENT_STATISTICS = AppConfig.HTTP_HOST_PUSH_MANAGER + "/Push/clientStatistics";
    /** 常驻通知栏的内容 */
    public static final String URL_PERMANENT_NOTIFICATION_MSG = AppConfig.HTTP_HOST_PUSH_MANAGER + "/PermanentNotification/getMsg";
    /** 常驻通知栏的跳转 */
    public static final String URL_PERMANENT_NOTIFICATION_JUMP = AppConfig.HTTP_HOST_PUSH_MANAGER + "/PermanentNotification/jump";

    /** 这些页面在前台时不弹作业类（业务类型 4）推送 */
    public static List<String> homeWorkFilterList = new ArrayList<>();
}
