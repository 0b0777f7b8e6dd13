/*
 * Collects the unified logging library's shared settings. Endpoint hosts and app id/key pairs are
 * read from AppBaseInfo once, when the class initializes. It also holds numeric type codes,
 * SharedPreferences key names for per-session counters, batch and size limits, and the content
 * provider URI. The URI is built lazily from the running application's package name, so each app
 * reaches its own provider.
 */
package com.evrirex.lib.unifylog;

import android.net.Uri;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;

public class UnifyLogConstants {
    public static final String TAG = "UnifyLog";
    /**
     * These host and credential values are captured when the class initializes, so later changes
     * in AppBaseInfo are not seen here.
     */
    public static final String URL_MONITOR = AppBaseInfo.getMonitorHost();
    public static final String URL_UNIFY = AppBaseInfo.getUnifyHost();
    public static final String URL_LIVE_APM=AppBaseInfo.getLiveApmHost();
    public static final String URL_PERFROM=AppBaseInfo.getPerformHost();
    public static final String monitorAppid =AppBaseInfo.getMonitorAppIdId();
    public static final String monitorAppkey= AppBaseInfo.getMonitorAppKey();
    public static final String unifyAppid = AppBaseInfo.getUnifyAppId();
    public static final String unifyAppkey = AppBaseInfo.getUnifyAppKey();
    public static final String liveApmAppid = AppBaseInfo.getLiveApmAppId();
    public static final String liveApmAppkey= AppBaseInfo.getLiveApmAppKey();
    public static final String performAppid = AppBaseInfo.getPerformAppId();
    public static final String perfromAppkey= AppBaseInfo.getPerformAppKey();
    /**
     * UnifyLogProvider.recordLogCount checks only APPID_TYPE_MONITOR explicitly; it treats -1 as
     * the error counter and any other value as "other".
     */
    public static final int APPID_TYPE_MONITOR=5;
    public static final int APPID_TYPE_PERFORM=6;
    public static final int APPID_TYPE_BURY=11;
    public static final int APPID_TYPE_LIVEBUS=12;
    public static final int APPID_TYPE_LIVEAPM=13;
    public static final int APPID_TYPE_SYS=14;
    /**
     * 上传条数
     */
    public static final int LOG_PACKAGE_COUNT = 30;
    /**
     * 业务日志
     */
    public static final String LOG_LEVEL_BUSINESS = "business";
    private static Uri sProviderUri;
    public static final String SP_LAST_SESSION = "sp_last_session";

    /**
     * recordLogCount uses these key names. Keys containing "monitor" are never echoed to the
     * developer log.
     */
    public static final String SP_LAST_SESSION_LOG_COUNT_OTHER = "sp_last_session_log_count_other";
    public static final String SP_LAST_SESSION_LOG_COUNT_MONITOR = "sp_last_session_log_count_monitor";
    public static final String SP_LAST_SESSION_LOG_UPLOAD_COUNT_OTHER = "sp_last_session_log_upload_count_other";
    public static final String SP_LAST_SESSION_LOG_UPLOAD_COUNT_MONITOR =
            "sp_last_session_log_upload_count_monitor";
    public static final String SP_LAST_SESSION_LOG_ERROR_COUNT = "sp_last_session_log_error_count";
    public static final String SP_LAST_SESSION_LOG_UPSUCCESS_OTHER= "sp_last_session_log_upsuccess_other";
    public static final String SP_LAST_SESSION_LOG_DETAIL="sp_last_session_log_detail";
    public static final String SP_LAST_SESSION_MONITOR_DETAIL="sp_last_session_monitor_detail";
    public static final String SP_LAST_SESSION_TIME = "sp_last_session_time";
    /**
     * 请求最大长度
     */
    public static final int LOG_REQUEST_MAX_SIZE = (int) (1.8 * 1024 * 1024);

    /**
     * Not final: checkSendUp forces an upload once this many milliseconds (60000 by default) have
     * passed since the last send.
     */
    public static long max_upload_time = 60 * 1000;
    public static final Uri getUnifyUri() {
        // The URI is built lazily without locking, so two concurrent first calls may each parse
        // it, but both produce the same value.
        if (sProviderUri == null) {
            sProviderUri = Uri.parse("content://" + ContextManager.getApplication().getPackageName() + ".unifylog" +
                    ".provider");
        }
        return sProviderUri;
    }

}
