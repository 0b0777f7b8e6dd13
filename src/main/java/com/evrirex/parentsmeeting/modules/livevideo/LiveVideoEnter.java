package com.evrirex.parentsmeeting.modules.livevideo;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.modules.livebusiness.dispatch.LiveVideoDispatcher;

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
        JSONObject param = new JSONObject();
        try {
            param.put("stuCouId", stuCouId);
            param.put("courseId", courseId);
            param.put("planId", planId);
            param.put("status", LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING);
            param.put("rstatus", LiveVideoDispatcher.LiveNewStatus.LIVE_LIVING);
        } catch (JSONException e) {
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
        intentToLiveVideoActivity(activity, stuCouId, courseId, planId, businessId);
    }
}
