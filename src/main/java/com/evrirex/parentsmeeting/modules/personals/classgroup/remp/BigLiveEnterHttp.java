/*
 * Builds JSON POST bodies for the student live-class endpoints and sends each one with the
 * inherited sendJsonPost. The entry, module-plugin and receive-gold calls forward the caller's
 * HttpCallBack. The online-duration report uses its own callback that only logs on success. The
 * entry URL depends on bizId, while the plugin and receive-gold URLs come from the caller.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BigLiveEnterHttp extends BaseHttpBusiness {

    /**
     * Read once, when the class is loaded; the fields are public static and not final, so other
     * code can reassign them.
     */
    public static String HTTP_HOST = AppHostInfo.getHostStudentLive();
    public static String LIVE_PUSH = "/v1/student/duration/push"; //在线时长推送
    public static String LIVE_ENTER = "/v1/student/classroom/plan/enter";//进班

    public BigLiveEnterHttp(Context context) {
        super(context);
    }

    /**
     * Widening every int to long keeps the map a single Long type for JsonUtil; planId and bizId
     * are also sent as request headers.
     */
    public void bigLiveEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, int userType,
                             HttpCallBack callBack) {
        HashMap<String, Long> params = new HashMap<>();
        params.put("bizId", (long) bizId);
        params.put("planId", (long) planId);
        params.put("acceptPlanVersion", (long) acceptPlanVersion);
        params.put("userType", (long) userType);
        params.put("stuCouId", stuCouId);
        HttpRequestParams pullParams = new HttpRequestParams();
        pullParams.setJson(JsonUtil.toJson(params));
        pullParams.addHeaderParam("planId", planId + "");
        pullParams.addHeaderParam("bizId", bizId + "");
        sendJsonPost(getLiveEnter(bizId), pullParams, callBack);
    }

    /**
     * bizId 2 goes to the AppConfig lecture host; every other value uses HTTP_HOST.
     */
    private String getLiveEnter(int bizId) {
        if (bizId == 2) {
            return AppConfig.HTTP_HOST_LECTUREPIE + LIVE_ENTER;
        }
        return HTTP_HOST + LIVE_ENTER;
    }

    /**
     * The body has the same shape as bigLiveEnter, minus userType and plus classId, and the target
     * URL is supplied by the caller.
     */
    public void initModulePlugins(String url, int planId, long stuCouId, int classId, int bizId,
                                  int acceptPlanVersion, HttpCallBack callBack) {
        HashMap<String, Long> params = new HashMap<>();
        params.put("bizId", (long) bizId);
        params.put("planId", (long) planId);
        params.put("stuCouId", stuCouId);
        params.put("classId", (long) classId);
        params.put("acceptPlanVersion", (long) acceptPlanVersion);
        HttpRequestParams pullParams = new HttpRequestParams();
        pullParams.setJson(JsonUtil.toJson(params));
        sendJsonPost(url, pullParams, callBack);
    }

    /**
     * Ids that fail to parse are sent as 0 rather than rejected. If put throws, the JSONException
     * is only printed and whatever fields were already added are still sent.
     */
    public void sendReceiveGold(String luckyh5Url, int bizId, String livePlanId, String classId, String
            interactionId, long stuCouId, HttpCallBack callBack) {
        HttpRequestParams pullParams = new HttpRequestParams();
        JSONObject params = new JSONObject();
        try {
            params.put("bizId", bizId);
            params.put("planId", XesConvertUtils.tryParseInt(livePlanId, 0));
            params.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            params.put("interactionId", interactionId);
            params.put("stuCouId", stuCouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pullParams.setJson(params.toString());
        sendJsonPost(luckyh5Url, pullParams, callBack);
    }


    /**
     * 课下班级统计视频在线时长
     */
    public void playBackSendUserOnline(final int bizId, String classId, String planId,
                                       final int onlineTime, String stuCouId, String playProgress, boolean isLive,
                                       int planStatus) {
        // Durations of zero or less send nothing. The time is sent in whole epoch seconds as a
        // string; fromType 4 and isSuspend false are fixed, and empty playProgress or stuCouId
        // values are left out.
        if (onlineTime > 0) {
            try {
                JSONObject content = new JSONObject();
                content.put("bizId", bizId);
                content.put("classId", classId);
                content.put("dottingTime", (System.currentTimeMillis() / 1000) + "");
                if (!TextUtils.isEmpty(playProgress)) {
                    content.put("playProgress", playProgress);
                }
                content.put("fromType", 4);
                content.put("duration", onlineTime);
                content.put("isLive", isLive);
                content.put("planStatus", planStatus);
                content.put("planId", planId);
                content.put("isSuspend", false);
                if (!TextUtils.isEmpty(stuCouId)) {
                    content.put("stuCouId", stuCouId);
                }
                HttpRequestParams pullParams = new HttpRequestParams();
                pullParams.setJson(content.toString());
                // Failures get no handling here, and any exception while building or sending is
                // swallowed after its stack trace is printed.
                sendJsonPost(HTTP_HOST + LIVE_PUSH, pullParams, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        XesLog.d("课下班级统计视频在线时长成功");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
