package com.evrirex.parentsmeeting.modules.livevideo.message.config;

/**
 * 聊天的配置
 */
public class LiveMessageConfig {
    /** 辅导老师在聊天里的名字前缀 */
    public static final String COUNTTEACHER_PREFIX = "f_";
}
