/*
 * Fields have getters but no setters, so they are filled by other means; an unset log_level reads
 * 0.
 */
package com.core.entity;

/**
 * 服务端下发的 SDK 配置
 */
public class ServiceConfigEntity {
    private GingerSdkBean ginger_sdk;

    public GingerSdkBean getGinger_sdk() {
        return ginger_sdk;
    }

    public static class GingerSdkBean {
        private int log_level;

        public int getLog_level() {
            return log_level;
        }
    }
}
