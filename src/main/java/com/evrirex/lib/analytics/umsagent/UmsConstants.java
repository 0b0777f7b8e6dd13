package com.evrirex.lib.analytics.umsagent;

import com.evrirex.lib.framework.config.AppHostInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The analytics agent's keys and session values, and the log ids that tie requests to pages: each
 * page gets a log id when it is created, each request a data log id, and every request a page
 * makes is recorded under the page until it is destroyed.
 */
public class UmsConstants {
    public static final String UMSAGENT_XES_APP_SOURCE_ID = "umsagent_xes_app_source_id";
    public static final String UMSAGENT_XES_APP_ADSITE_ID = "umsagent_xes_app_adsite_id";
    public static final String UMSAGENT_XES_APP_SITE_ID = "umsagent_xes_app_site_id";
    public static final String UMSAGENT_CLIENT_LOG_POST_URL = "umsagent_client_log_post_url";
    public static String UMS_HOST_CLIENT_LOG = AppHostInfo.getHost("umsClientLog");

    public static UmsAgent.SendPolicy mReportPolicy = UmsAgent.SendPolicy.BATCH;
    /** A session goes on when the app comes back within this time. */
    public static long kContinueSessionMillis = 30000L;
    public static String SessionId = "";
    public static String SessionCode = "";
    public static String TINKER_ID = "";
    public static String SUB_VERSION = "";
    public static long PROCRESS_CREATE_TIME = System.currentTimeMillis();

    public static String h5XesID = "";
    public static String h5EventID = "";
    public static String h5Origin = "";

    private static final AtomicInteger sPageIndex = new AtomicInteger();
    private static final Map<String, LogIdData> sPageLogIds = new ConcurrentHashMap<>();
    private static final Map<String, String> sInterfaceLogIds = new ConcurrentHashMap<>();

    /** The log id of a page and the requests it has made. */
    public static class LogIdData {
        private final String curLogID;
        private final int pageIndex;

        public LogIdData(String curLogID, int pageIndex) {
            this.curLogID = curLogID;
            this.pageIndex = pageIndex;
        }

        public String getCurLogID() {
            return curLogID;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }

    /** The requests (url and data log id) one page has made. */
    public static class DataLogResult {
        public final String pageName;
        public final List<String[]> interfaces = new ArrayList<>();

        public DataLogResult(String pageName) {
            this.pageName = pageName;
        }
    }

    private static final Map<String, DataLogResult> sResults = new ConcurrentHashMap<>();

    public static void initPageIndex() {
        sPageIndex.set(0);
    }

    public static void addLogIdByPageName(String pageName) {
        sPageLogIds.put(pageName, new LogIdData(UUID.randomUUID().toString(), sPageIndex.incrementAndGet()));
        sResults.put(pageName, new DataLogResult(pageName));
    }

    public static LogIdData getLogIdByPageName(String pageName) {
        return pageName == null ? null : sPageLogIds.get(pageName);
    }

    public static void destroyDataLogResult(String pageName) {
        sPageLogIds.remove(pageName);
        sResults.remove(pageName);
    }

    /** A new data log id for a request to the url. */
    public static String initDataLogID(String url) {
        String id = UUID.randomUUID().toString();
        sInterfaceLogIds.put(url, id);
        return id;
    }

    public static String getDataLogIDbyInterface(String url) {
        String id = url == null ? null : sInterfaceLogIds.get(url);
        return id == null ? "" : id;
    }

    public static void addInterfaceResult(String pageName, String url, String dataLogID) {
        DataLogResult result = pageName == null ? null : sResults.get(pageName);
        if (result != null) {
            synchronized (result.interfaces) {
                result.interfaces.add(new String[]{url, dataLogID});
            }
        }
    }

    public static void setH5XesID(String xesID) {
        h5XesID = xesID;
    }

    public static void setH5EventID(String eventID) {
        h5EventID = eventID;
    }

    public static void setH5Origin(String origin) {
        h5Origin = origin;
    }
}
