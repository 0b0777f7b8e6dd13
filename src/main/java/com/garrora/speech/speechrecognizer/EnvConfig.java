package com.garrora.speech.speechrecognizer;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * Server addresses of the speech SDK, under the app's main host (AppHostInfo, which the
 * xes.server.url setting points at one local server).
 */
public class EnvConfig {

    private static String base() {
        String host = AppHostInfo.getHostMainStandard();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }

    /**
     * 评测websocket地址
     */
    public static String getAssessUrl() {
        return base().replaceFirst("^http", "ws") + "/speech/assess";
    }

    public static String getTokenUrl() {
        return base() + "/speech/token";
    }

    public static String getStrategyUrl() {
        return base() + "/speech/strategy";
    }

    public static String getUploadFileUrl() {
        return base() + "/speech/upload/file";
    }

    public static String getUploadBusinessUrl() {
        return base() + "/speech/upload/business";
    }

    public static String getLicenseVerifyUrl() {
        return base() + "/speech/license/verify";
    }
}
