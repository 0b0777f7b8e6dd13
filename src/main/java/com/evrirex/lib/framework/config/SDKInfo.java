package com.evrirex.lib.framework.config;

/**
 * Build values of the app that the libraries read; XesApplicationLike copies them from BuildConfig
 * before anything else runs.
 */
public class SDKInfo {
    public static boolean isDebug;
    /** The business line of this build; it selects the per-app entries of the host table. */
    public static String businessLineId = APPInfoConfig.SUBJECT_APPID;
    public static String appName = "";
}
