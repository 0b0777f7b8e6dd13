/*
 * Entry points that other modules call to open live rooms. The two intentToLiveVideoActivity
 * methods and intentToAuditClassActivity put the ids and a living status into a JSON object. They
 * store it as a string under "extrakey_jsonparam" and hand it to ModuleHandler under the
 * "livevideo" module name, leaving the choice of room to that module. intentToBigLiveVideoActivity
 * instead fills a Bundle with named extras and opens BigLiveVideoActivity directly, passing along
 * an intent to place beneath it.
 */
package com.evrirex.parentsmeeting.modules.livevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcher;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播模块的入口（其它模块按类名反射调用）：进入一节课的直播间，交给 "livevideo" 模块的分发
 */
public class LiveVideoEnter {

    /**
     * 进入直播间
     *
     * @param stuCouId   学生课程id
     * @param courseId   课程id
     * @param planId     直播场次id
     * @param businessId 直播类型（分发时由进入接口给出，这里不用）
     */
    public static void intentToLiveVideoActivity(Activity activity, String stuCouId, String courseId, String planId, int businessId) {
        // Both status and rstatus are set to LIVE_LIVING, so the dispatch receives the lesson as
        // live in both fields.
        JSONObject param = new JSONObject();
        try {
            param.put("stuCouId", stuCouId);
            param.put("courseId", courseId);
            param.put("planId", planId);
            param.put("status", LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING);
            param.put("rstatus", LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is started and the caller gets no signal.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", param.toString());
        ModuleHandler.start(activity, new ModuleData("livevideo", bundle));
    }

    /**
     * 进入直播间（课程类型由分发时的进入接口确定）
     */
    public static void intentToLiveVideoActivity(Activity activity, String stuCouId, String courseId, String planId, int businessId,
                                                 boolean isCheckCourseType) {
        // Forwards to the five-argument overload, so both signatures build the same parameters.
        intentToLiveVideoActivity(activity, stuCouId, courseId, planId, businessId);
    }

    /**
     * 旁听课：家长旁听一节进行中的课，交给 "livevideo" 模块的分发，按进入接口给出的教室形态打开旁听直播间
     *
     * @param stuCouId 学生课程id
     * @param planId   直播场次id
     */
    public static void intentToAuditClassActivity(Activity activity, String stuCouId, String planId) {
        // The audit variant sends no courseId and adds isAudit set to true, alongside the same two
        // LIVE_LIVING statuses.
        JSONObject param = new JSONObject();
        try {
            param.put("stuCouId", stuCouId);
            param.put("planId", planId);
            param.put("status", LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING);
            param.put("rstatus", LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING);
            param.put("isAudit", true);
        } catch (JSONException e) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("extrakey_jsonparam", param.toString());
        ModuleHandler.start(activity, new ModuleData("livevideo", bundle));
    }

    /**
     * 进入老模型的大班直播间
     *
     * @param nextIntent 进直播间前先放在下面的页面，可为空
     * @param enterTime  开始进入的时间
     * @param sourceId   进入来源
     */
    public static void intentToBigLiveVideoActivity(Activity activity, String vStuCourseID, String courseId, String vSectionID, int from,
                                                    boolean isBigLive, Intent nextIntent, long enterTime, String sourceId, boolean isAudit) {
        Bundle bundle = new Bundle();
        bundle.putString("vStuCourseID", vStuCourseID);
        bundle.putString("courseId", courseId);
        bundle.putString("vSectionID", vSectionID);
        // type is fixed at 3 for this entry, and the source id travels under the key "xesSourceId"
        // rather than "sourceId", so readers of this bundle must use these exact keys.
        bundle.putInt("type", 3);
        bundle.putInt("from", from);
        bundle.putBoolean("isBigLive", isBigLive);
        bundle.putLong("enterTime", enterTime);
        bundle.putString("xesSourceId", sourceId);
        bundle.putBoolean("isAudit", isAudit);
        // intentToAfterOther receives nextIntent, which may be null, to put beneath the live room.
        BigLiveVideoActivity.intentToAfterOther(activity, bundle, nextIntent);
    }
}
