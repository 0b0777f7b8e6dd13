/*
 * Built from AppConfig.HOST_MAIN_STANDARD at class load; it is public and non-final, so it can be
 * reassigned.
 */
package com.evrirex.common.config;

/**
 * 性能监控日志的上传地址
 */
public class AppMonitorConfig {
    public static String log_up_url = AppConfig.HOST_MAIN_STANDARD + "/appmonitor/log/upload";
}
