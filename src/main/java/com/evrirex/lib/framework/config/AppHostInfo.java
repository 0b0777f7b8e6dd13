/*
 * Resolves host strings by key for the rest of the app. Every named getter only passes one
 * XesHostRule key to getHost, so the lookup rules live in one place, and getUrl applies the same
 * server override to full urls written in code. No state is kept: the system property and the
 * table are read again on each call, so setting xes.server.url while running takes effect on the
 * next lookup.
 */
package com.evrirex.lib.framework.config;

import android.text.TextUtils;

import com.evrirex.lib.framework.config.host.XesHostRule;

/**
 * The hosts the app talks to, from the XesHostRule table: the entry of this build's business line
 * first, then the common entry, then the main host. When the system property xes.server.url is
 * set, every host is that URL instead, so a run can point the whole app at one local server.
 */
public class AppHostInfo {
    public static final String SERVER_URL_PROPERTY = "xes.server.url";

    /** The host for a key of the table, following the rules above. */
    public static String getHost(String key) {
        // Checked before the table, so a non-empty override wins for every key, even keys the
        // table lacks; an empty value counts as unset.
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        // The per-app entry is the key with the business line id appended: key "push" with
        // business line "30" looks up "push30".
        String host = XesHostRule.map.get(key + SDKInfo.businessLineId);
        if (TextUtils.isEmpty(host)) {
            host = XesHostRule.map.get(key);
        }
        // The equals check ends the recursion: when the main key itself has no entry, the result
        // comes back null or empty instead of looping.
        if (TextUtils.isEmpty(host) && !XesHostRule.HOST_MAIN_STANDARD.equals(key)) {
            host = getHost(XesHostRule.HOST_MAIN_STANDARD);
        }
        return host;
    }

    /** A url the code names with its own host: under xes.server.url, the same path on that server. */
    public static String getUrl(String url) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return TextUtils.isEmpty(server) ? url : server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * The main host is also the last fallback of every other key, and AppBaseInfo builds the
     * agreement pages and its url check on it.
     */
    public static String getHostMainStandard() {
        return getHost(XesHostRule.HOST_MAIN_STANDARD);
    }

    /**
     * Each getter from here on passes exactly one key to getHost, so each follows the same
     * override and fallback order.
     */
    public static String getOldHostMainStandard() {
        return getHost(XesHostRule.HOST_MAIN_STANDARD_OLD);
    }

    public static String getXueHostMainStandard() {
        return getHost(XesHostRule.HOST_MAIN_STANDARD_XUE);
    }

    public static String getHostStudyCenter() {
        return getHost(XesHostRule.HOST_STUDY_CENTER);
    }

    public static String getHostTeacherLec() {
        return getHost(XesHostRule.HOST_TEACHER_LEC);
    }

    public static String getHostDianduLogin() {
        return getHost(XesHostRule.HOST_DIANDU_LOGIN);
    }

    public static String getHostAccount() {
        return getHost(XesHostRule.HOST_ACCOUNT);
    }

    public static String getHostAppComment() {
        return getHost(XesHostRule.HOST_APP_COMMENT);
    }

    public static String getHostAppCommentXue() {
        return getHost(XesHostRule.HOST_APP_COMMENT_XUE);
    }

    public static String getHostHome() {
        return getHost(XesHostRule.HOST_HOME);
    }

    public static String getHostMall() {
        return getHost(XesHostRule.HOST_MALL);
    }

    public static String getHOST_POST_MSG_Report() {
        return getHost(XesHostRule.HOST_POST_MSG_Report);
    }

    public static String getHostStudentLive() {
        return getHost(XesHostRule.HOST_STUDENT_LIVE);
    }

    /**
     * Under xes.server.url the debug and prod hosts resolve to the same server url.
     */
    public static String getHostHBDebug() {
        return getHost(XesHostRule.HOST_HB_DEBUG);
    }

    public static String getHostHbProd() {
        return getHost(XesHostRule.HOST_HB_PROD);
    }

    public static String getHostSharePrefix() {
        return getHost(XesHostRule.HOST_SHARE_PREFIX);
    }

    public static String getHostLogLive() {
        return getHost(XesHostRule.HOST_LOG_LIVE);
    }

    public static String getHostUmsAppDj() {
        return getHost(XesHostRule.HOST_UMS_APP_DJ);
    }

    public static String getHostUmsChineseLog() {
        return getHost(XesHostRule.HOST_UMS_CHINESE_LOG);
    }

    public static String getHostMonitorProperty() {
        return getHost(XesHostRule.HOST_MONITOR_PROPERTY);
    }

    public static String getHostOpenAi() {
        return getHost(XesHostRule.HOST_OPEN_AI);
    }

    /**
     * Under the override this returns the plain server url whatever its scheme, so the websocket
     * host gets the same string as the http hosts.
     */
    public static String getHostWSSOpenAi() {
        return getHost(XesHostRule.HOST_WSS_OPEN_AI);
    }

    public static String getHostLecturepie() {
        return getHost(XesHostRule.HOST_LECTUREPIE);
    }

    public static String getHostPsChatConfigUrl() {
        return getHost(XesHostRule.HOST_PSCHAT_CONFIG_URL);
    }

    public static String getHostPsChatLog() {
        return getHost(XesHostRule.HOST_PSCHAT_LOG);
    }

    public static String getHostPsChatLogUrl() {
        return getHost(XesHostRule.HOST_PSCHAT_LOG_URL);
    }

    public static String getHostPsChatConfig() {
        return getHost(XesHostRule.HOST_PSCHAT_CONFIG);
    }

    public static String getHostPsChatConfigDebug() {
        return getHost(XesHostRule.HOST_PSCHAT_CONFIG_DEBUG);
    }

    public static String getHostXueyanWeb() {
        return getHost(XesHostRule.HOST_XUEYUAN_WEB);
    }

    public static String getHostGentlyapi() {
        return getHost(XesHostRule.HOST_GENTLYAPI);
    }

    public static String getHostTouch() {
        return getHost(XesHostRule.HOST_TOUCH);
    }

    public static String getHostTeacher() {
        return getHost(XesHostRule.HOST_TEACHER);
    }

    public static String getHostExpapi() {
        return getHost(XesHostRule.HOST_EXPAPI);
    }

    public static String getHostTeampk() {
        return getHost(XesHostRule.HOST_TEAMPK);
    }

    public static String getHostArts() {
        return getHost(XesHostRule.HOST_ARTS);
    }

    public static String getHostRecord() {
        return getHost(XesHostRule.HOST_RECORD);
    }

    public static String getHostLive() {
        return getHost(XesHostRule.HOST_LIVE);
    }

    public static String getHostLiveChinese() {
        return getHost(XesHostRule.HOST_LIVE_CHINESE);
    }

    public static String getHostArtsH5Url() {
        return getHost(XesHostRule.HOST_ARTS_H5_URL);
    }

    public static String getHostPrimaryChinese() {
        return getHost(XesHostRule.HOST_PRIMARY_CHINESE);
    }

    public static String getHostArtsWxen() {
        return getHost(XesHostRule.HOST_ARTS_WXEN);
    }

    public static String getHostSutdentChs() {
        return getHost(XesHostRule.HOST_SUTDENT_CHS);
    }

    public static String getHostImapp() {
        return getHost(XesHostRule.HOST_IMAPP);
    }

    public static String getHostGroupGameTcp() {
        return getHost(XesHostRule.HOST_GROUP_GAME_TCP);
    }

    public static String getHostAssembly() {
        return getHost(XesHostRule.HOST_ASSEMBLY);
    }

    /** The table has no own entry for the chat message host: it is served by the main host. */
    public static String getHostChatMessage() {
        // The key is a literal, not a XesHostRule constant; a table entry "chatMessage" followed
        // by the business line id would still be taken before the main host.
        return getHost("chatMessage");
    }

    /** The table has no own entry for the old login host: it is served by the main host. */
    public static String getHostLogin() {
        return getHost("login");
    }
}
