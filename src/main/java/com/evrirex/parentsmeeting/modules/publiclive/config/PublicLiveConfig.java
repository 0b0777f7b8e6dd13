package com.evrirex.parentsmeeting.modules.publiclive.config;

/**
 * 公开课的配置
 */
public class PublicLiveConfig {

    /** 为 true 时列表不显示听课人数及其提示 */
    public static boolean HIDE_COUNT = false;
}
