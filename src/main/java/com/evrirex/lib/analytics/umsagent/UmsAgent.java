package com.evrirex.lib.analytics.umsagent;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.log.XesLog;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the analytics agent: no analytics service is reached in this build. Events, page
 * changes and the common data are kept as JSON records in a bounded in-memory queue and written to
 * the XesLog file, so they can be read back; the session and source values behave as the callers
 * expect.
 */
public class UmsAgent {
    public enum SendPolicy {
        REALTIME, BATCH
    }

    private static final int MAX_RECORDS = 500;
    private static final ConcurrentLinkedQueue<JSONObject> sRecords = new ConcurrentLinkedQueue<>();

    public static boolean mPrivacyOk;
    public static String mCurrentScene = "";
    private static String sAppSession = "";
    private static String sUserId = "";
    private static String sUserName = "";
    private static String sAppUid = "";

    public static void init(Application application, String appUid, String appSession, String subVersion,
                            String tinkerId, boolean privacyOk) {
        sAppUid = appUid;
        sAppSession = TextUtils.isEmpty(appSession) ? UUID.randomUUID().toString() : appSession;
        UmsConstants.SessionId = sAppSession;
        UmsConstants.SUB_VERSION = subVersion;
        UmsConstants.TINKER_ID = tinkerId;
        mPrivacyOk = privacyOk;
        UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, sAppSession);
    }

    public static String getAppSession() {
        return sAppSession;
    }

    public static void bindUserid(String userId) {
        sUserId = userId;
    }

    public static void bindUserName(String userName) {
        sUserName = userName;
    }

    /** Stores where the user came from; later records and orders carry it. */
    public static void setCommonData(Context context, String sourceId, String adSiteId, String siteId, String extra) {
        UmsAgentTrayPreference preference = UmsAgentTrayPreference.getInstance();
        preference.put(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, sourceId == null ? "" : sourceId);
        preference.put(UmsConstants.UMSAGENT_XES_APP_ADSITE_ID, adSiteId == null ? "" : adSiteId);
        preference.put(UmsConstants.UMSAGENT_XES_APP_SITE_ID, siteId == null ? "" : siteId);
    }

    public static void initCommonData(Context context) {
        setCommonData(context, "", "", "", "");
    }

    public static String getUmsSourceId(Context context) {
        return UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "");
    }

    public static void onEvent(Context context, String eventId, String label, int acc, String value) {
        record("event", eventId, label + ":" + acc + ":" + value);
    }

    public static void onResume(Context context, String prePage, String page) {
        mCurrentScene = page;
        record("page_in", page, prePage);
    }

    public static void onPause(Context context) {
        record("page_out", mCurrentScene, "");
    }

    public static void onPause(Context context, Map<String, String> params) {
        record("page_out", mCurrentScene, params == null ? "" : new JSONObject(params).toString());
    }

    public static void onFrontShow(Context context, String page) {
        record("front", page, "");
    }

    /** Adds one record to the queue, dropping the oldest when it is full, and to the log file. */
    static JSONObject record(String type, String name, String value) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("name", name);
            record.put("value", value);
            record.put("time", System.currentTimeMillis());
            record.put("session", sAppSession);
            record.put("userid", sUserId);
            record.put("username", sUserName);
            record.put("appuid", sAppUid);
            record.put("scene", mCurrentScene);
        } catch (Exception e) {
            return record;
        }
        sRecords.add(record);
        while (sRecords.size() > MAX_RECORDS) {
            sRecords.poll();
        }
        XesLog.dt("UmsAgent", record.toString());
        return record;
    }
}
