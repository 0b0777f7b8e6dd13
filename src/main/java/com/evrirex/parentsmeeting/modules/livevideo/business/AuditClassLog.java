/*
 * Uploads audit-class log events through one shared LiveDebugBigClassIml. setInfo must be called
 * first, because it stores the live info and builds the uploader, and every logging method returns
 * silently while either is null. Each event is a StableLogHashMap tagged with sno and stable
 * codes, the IRC nickname and a fresh random UUID nonce. It is then sent as an interaction or
 * page-view record. Exceptions while building or sending are printed and swallowed, so logging
 * never fails the caller.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.core.LiveDebugBigClassIml;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.UUID;

public class AuditClassLog {
    public static String AUDIT_SHARE_KEY = "audit_share_key";
    /**
     * Created lazily by getInstance on first call and reused afterwards.
     */
    private static AuditClassLog instance;
    private LiveGetInfo mGetInfo;
    private LiveDebugBigClassIml liveDebugBigClassIml;
    public static String EVENT_TYPE_VERTICAL = "live_parents_listen_portrait";
    /**
     * Event type used by inAttend, hasPermission and outAttend. It is public, static and
     * non-final, so callers may replace it, for example with EVENT_TYPE_VERTICAL.
     */
    public static String mEventType = "live_parents_listen";

    public static AuditClassLog getInstance() {
        if (instance == null) {
            instance = new AuditClassLog();
        }
        return instance;
    }

    private AuditClassLog() {
    }

    public void setInfo(Context context, String pageTag, LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        // A null info ends here without touching the uploader, but the null stored above still
        // makes every logging method skip.
        if (this.mGetInfo == null) {
            return;
        }
        // The course id stays empty when the info has no student live info.
        String courseId = "";
        if (this.mGetInfo.getStudentLiveInfo() != null) {
            courseId = this.mGetInfo.getStudentLiveInfo().getCourseId();
        }
        // Each call replaces any earlier uploader, and the new one is given the application
        // context rather than the passed context.
        liveDebugBigClassIml = new LiveDebugBigClassIml(context.getApplicationContext(), 3, pageTag, courseId, false);
        liveDebugBigClassIml.onGetInfo(this.mGetInfo, "1001829");
    }

    public void inAttend(boolean isInRanking) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            // The flag picks the event name: true gives "inRanking", false gives "inAttend".
            StableLogHashMap logHashMap = new StableLogHashMap(isInRanking ? "inRanking" : "inAttend");
            String mode = this.getMode();
            logHashMap.addSno("1.1");
            logHashMap.addStable("2");
            logHashMap.put("nickname", mGetInfo.getIrcNick());

            logHashMap.put("nonce", UUID.randomUUID().toString());
            // Only the attend event carries ex, which is "1" when the mode is "in-class" and "2"
            // for any other mode.
            if (!isInRanking) {
                logHashMap.put("ex", "in-class".equals(mode) ? "1" : "2");
            }
            liveDebugBigClassIml.umsAgentDebugInter(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传点击动作日志
     *
     * @param type    日志事件类型
     * @param logId   sno
     * @param snoId   stable
     * @param hashMap key-value
     */
    public void snoInter(String type, String logId, String snoId, StableLogHashMap hashMap) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            // A null map is replaced by a new one, while a passed map is filled in place with sno,
            // stable, nickname and nonce.
            if (hashMap == null) {
                hashMap = new StableLogHashMap();
            }
            hashMap.addSno(logId);
            hashMap.addStable(snoId);
            hashMap.put("nickname", mGetInfo.getIrcNick());
            hashMap.put("nonce", UUID.randomUUID().toString());
            liveDebugBigClassIml.umsAgentDebugInter(type, hashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传页面进入日志
     *
     * @param type    日志事件类型
     * @param logId   sno
     * @param snoId   stable
     * @param hashMap key-value
     */
    public void snoPv(String type, String logId, String snoId, StableLogHashMap hashMap) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            if (hashMap == null) {
                hashMap = new StableLogHashMap();
            }
            hashMap.addSno(logId);
            hashMap.addStable(snoId);
            hashMap.put("nickname", mGetInfo.getIrcNick());
            hashMap.put("nonce", UUID.randomUUID().toString());
            // Same fields as snoInter, but sent as a page-view record instead of an interaction.
            liveDebugBigClassIml.umsAgentDebugPv(type, hashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 上传权限日志
     *
     * @param hasPermission 是否有权限
     * @param isLeave       是否离开
     */
    public void hasPermission(boolean hasPermission, boolean isLeave) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            StableLogHashMap hashMap = new StableLogHashMap("childVideoPermission");
            hashMap.addSno("199");
            hashMap.addStable("2");
            // ext is "Y" or "N" for the permission flag, and trigger is "leave" or "enter".
            hashMap.put("nickname", mGetInfo.getIrcNick()).put("ext", hasPermission ? "Y" : "N")
                    .put("trigger", isLeave ? "leave" : "enter").put("nonce", UUID.randomUUID().toString());
            liveDebugBigClassIml.umsAgentDebugInter(mEventType, hashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to "in-class" only when no info is stored. Called from inAttend, the guard there
     * already ensures info exists, so it returns the info's mode.
     */
    private String getMode() {
        if (mGetInfo != null) {
            return mGetInfo.getMode();
        }
        return "in-class";
    }

    public void outAttend(boolean isInRanking, long time) {
        if (mGetInfo == null || liveDebugBigClassIml == null) {
            return;
        }
        try {
            StableLogHashMap logHashMap = new StableLogHashMap(isInRanking ? "outRanking" : "outAttend");
            logHashMap.addSno("1.2");
            logHashMap.addStable("2");
            // time is divided by 1000 with integer truncation before upload, so 65400 becomes
            // "65".
            logHashMap.put("nickname", mGetInfo.getIrcNick()).put("time", "" + (time / 1000)).put("nonce", UUID
                    .randomUUID().toString());
            liveDebugBigClassIml.umsAgentDebugInter(mEventType, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
