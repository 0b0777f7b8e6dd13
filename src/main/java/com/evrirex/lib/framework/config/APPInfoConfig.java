package com.evrirex.lib.framework.config;

/**
 * The business line ids of the apps built from this code. They are the suffixes of the per-app
 * entries in {@link com.evrirex.lib.framework.config.host.XesHostRule}.
 */
public class APPInfoConfig {
    public static final String WX_APPID = "10";
    public static final String HIGH_SCHOOL_APPID = "20";
    public static final String SUBJECT_APPID = "30";
}
