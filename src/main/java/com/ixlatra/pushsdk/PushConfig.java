/*
 * Keeps the push SDK's server settings in static fields shared by the whole process.
 * SetPushSdkPropertyEntity swaps in the gslb and log entities. The getters read whichever entities
 * are current, turning ports into strings and protocols into https flags. The access point values
 * are plain volatile slots written by their setters; until they are set, the primary getters
 * return null and the https flag is false.
 */
package com.ixlatra.pushsdk;

/**
 * Server addresses of the push SDK: the gslb server and log server from startPushSdk, and the
 * access points that gslb hands out.
 */
public class PushConfig {
    /**
     * Both entities start empty so the getters work before SetPushSdkPropertyEntity: hostname,
     * backupIp and url read null, the port reads "0" and https reads false.
     */
    private static PushDefs.PushSdkPropertyEntity sGslbServer = new PushDefs.PushSdkPropertyEntity();
    private static PushDefs.PushSdkPropertyEntity sLogServer = new PushDefs.PushSdkPropertyEntity();

    private static volatile String sPrimaryAccessPointAddr;
    private static volatile String sPrimaryAccessPointPort;
    private static volatile boolean sAccessPointHttpsEnable;
    private static volatile String sSecondaryAccessPointAddr;
    private static volatile String sSecondaryAccessPointPort;

    /**
     * @param pushEntity push(gslb)服务器配置，null时保留原配置
     * @param logEntity  日志服务器配置，null时保留原配置
     */
    public static void SetPushSdkPropertyEntity(PushDefs.PushSdkPropertyEntity pushEntity, PushDefs.PushSdkPropertyEntity logEntity) {
        // Stores the caller's object itself, so later changes to its fields show through the
        // getters.
        if (pushEntity != null) {
            sGslbServer = pushEntity;
        }
        if (logEntity != null) {
            sLogServer = logEntity;
        }
    }

    /**
     * Case-insensitive match: "HTTPS" gives true, while "http" or a null protocol gives false.
     */
    private static boolean isHttps(PushDefs.PushSdkPropertyEntity entity) {
        return "https".equalsIgnoreCase(entity.protocol);
    }

    public static String getGslbServerDomain() {
        return sGslbServer.hostname;
    }

    public static String getGslbServerPort() {
        // Port 443 becomes "443" and an unset port becomes "0", which ApiClient.create, if given
        // it, replaces with the scheme's default port.
        return "" + sGslbServer.port;
    }

    public static boolean isGslbServerHttps() {
        return isHttps(sGslbServer);
    }

    public static String getGslbServerBackupIp() {
        return sGslbServer.backupIp;
    }

    public static String GetGslbServerUrl() {
        return sGslbServer.url;
    }

    public static String getLogServerDomain() {
        return sLogServer.hostname;
    }

    public static String getLogServerPort() {
        return "" + sLogServer.port;
    }

    public static boolean isLogServerHttps() {
        return isHttps(sLogServer);
    }

    public static String getLogServerBackupIp() {
        return sLogServer.backupIp;
    }

    /**
     * There is no separate backup port or protocol: this and isLogServerBackupIpHttps read the
     * same port and protocol as the log server itself.
     */
    public static String getLogServerBackupIpPort() {
        return "" + sLogServer.port;
    }

    public static boolean isLogServerBackupIpHttps() {
        return isHttps(sLogServer);
    }

    public static String GetLogServerUrl() {
        return sLogServer.url;
    }

    public static String getPrimaryAccessPointAddr() {
        return sPrimaryAccessPointAddr;
    }

    public static void setPrimaryAccessPointAddr(String addr) {
        sPrimaryAccessPointAddr = addr;
    }

    public static String getPrimaryAccessPointPort() {
        return sPrimaryAccessPointPort;
    }

    public static void setPrimaryAccessPointPort(String port) {
        sPrimaryAccessPointPort = port;
    }

    public static boolean isAccessPointHttpsEnable() {
        return sAccessPointHttpsEnable;
    }

    public static void setAccessPointHttpsEnable(boolean enable) {
        sAccessPointHttpsEnable = enable;
    }

    public static void setSecondaryAccessPointAddr(String addr) {
        sSecondaryAccessPointAddr = addr;
    }

    public static void setSecondaryAccessPointPort(String port) {
        sSecondaryAccessPointPort = port;
    }
}
