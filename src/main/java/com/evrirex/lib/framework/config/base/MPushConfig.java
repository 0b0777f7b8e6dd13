package com.evrirex.lib.framework.config.base;

import android.net.Uri;

import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * Where the push channel and its log channel connect: both come from the app's host setting
 * (AppHostInfo), so they follow the local server when one is set. There is no separate backup
 * address; the backup is the same host.
 */
public class MPushConfig {

    private static Uri pushUri() {
        return Uri.parse(AppHostInfo.getHost("push"));
    }

    private static Uri logUri() {
        return Uri.parse(AppHostInfo.getHost("pushLog"));
    }

    private static int port(Uri uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "http".equals(uri.getScheme()) ? 80 : 443;
    }

    public static String getPushProtocol() {
        return pushUri().getScheme();
    }

    public static String getPushHostname() {
        return pushUri().getHost();
    }

    public static String getPushBackupIp() {
        return pushUri().getHost();
    }

    public static String getPushUrl() {
        return pushUri().toString();
    }

    public static int getPushPort() {
        return port(pushUri());
    }

    public static String getLogProtocol() {
        return logUri().getScheme();
    }

    public static String getLogHostname() {
        return logUri().getHost();
    }

    public static String getLogBackupIp() {
        return logUri().getHost();
    }

    public static String getLogUrl() {
        return logUri().toString();
    }

    public static int getLogPort() {
        return port(logUri());
    }
}
