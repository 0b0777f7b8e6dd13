package com.evrirex.lib.framework.config;

/**
 * The ids this app is registered under with the outside SDKs (share, sign-in, statistics). Those
 * SDKs are stand-ins in this build, so the ids only name the app to them.
 */
public class AppSDkInfo {
    public static String getWxAppId() {
        return "wx_" + SDKInfo.businessLineId;
    }

    public static String getQQAppId() {
        return "qq_" + SDKInfo.businessLineId;
    }

    public static String getLoginClientId() {
        return "login_" + SDKInfo.businessLineId;
    }

    public static String getUmAPPid() {
        return "um_" + SDKInfo.businessLineId;
    }

    public static String getOldShenDunId() {
        return "shendun_" + SDKInfo.businessLineId;
    }

    /** The app's slogan, the default text of a share. */
    public static String getSogLen() {
        return "更多学习工具、精品课程尽在" + SDKInfo.appName;
    }
}
