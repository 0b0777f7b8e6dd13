/*
 * Builds JSON bodies for three honour-board POST calls (camera on/off status, class ranking detail
 * and praise) and hands each to the shared LiveHttpAction with the caller's URL and callback. Each
 * method packs plan, class and student ids as integers parsed from strings, adds the business and
 * interaction ids, and posts through sendJsonPostDefault. No state is kept between calls besides
 * the action object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教室页荣誉榜请求网络相关的逻辑
 */
public class VideoPlatformHttpManager {

    /**
     * Shared transport for every request, supplied once by the constructor and used by all three
     * methods.
     */
    private LiveHttpAction liveHttpAction;

    public VideoPlatformHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 上传摄像头开关状态
     *
     * @param url
     * @param interactId
     * @param planId
     * @param classId
     * @param bizId
     * @param honourType
     * @param stuId
     * @param videoStatus
     * @param callback
     */
    public void sendVideoPlatformCameraStatus(String url, String interactId, String planId, String classId, int bizId, int honourType, String stuId, int videoStatus, HttpCallBack callback) {
        // The camera body matches the ranking-detail body plus openStatus, and videoStatus is sent
        // unchanged as that value.
        final HttpRequestParams params = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric id, and the
            // catch below handles only JSONException, so such an id ends the call before anything
            // is posted.
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", Integer.parseInt(classId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("honourType", honourType);
            jsonObject.put("interactionId", interactId);
            jsonObject.put("stuId", Integer.parseInt(stuId));
            jsonObject.put("openStatus", videoStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, params, callback);
    }

    /**
     * 获取班级荣誉榜详情
     *
     * @param url
     * @param interactId
     * @param planId
     * @param classId
     * @param bizId
     * @param honourType
     * @param stuId
     * @param callback
     */
    public void getClassHonourRankingDetail(String url, String interactId, String planId, String classId, int bizId, int honourType, String stuId, HttpCallBack callback) {
        // Same fields as the camera request without openStatus: planId, classId, bizId,
        // honourType, interactionId and stuId.
        HttpRequestParams params = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", Integer.parseInt(classId));
            jsonObject.put("bizId", bizId);
            jsonObject.put("honourType", honourType);
            jsonObject.put("interactionId", interactId);
            jsonObject.put("stuId", Integer.parseInt(stuId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, params, callback);
    }

    /**
     * 上传点赞
     *
     * @param url
     * @param interactId
     * @param planId
     * @param classId
     * @param bizId
     * @param fromStuId
     * @param toStuIds
     * @param teacherId
     * @param teacherIrcId
     * @param type
     * @param callback
     */
    public void sendPraise(String url, String interactId, String planId, String classId, int bizId, String fromStuId, List<String> toStuIds, String teacherId, String teacherIrcId, int type, HttpCallBack callback) {
        // A null or empty recipient list sends nothing, and the callback is never invoked.
        if (toStuIds != null && toStuIds.size() != 0) {
            HttpRequestParams params = new HttpRequestParams();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            try {
                jsonObject.put("planId", Integer.parseInt(planId));
                jsonObject.put("classId", Integer.parseInt(classId));
                jsonObject.put("bizId", bizId);
                jsonObject.put("interactionId", interactId);
                jsonObject.put("fromStuId", Integer.parseInt(fromStuId));
                // Teacher id and IRC id are optional: an empty or null value leaves the key out of
                // the body instead of sending it blank.
                if (!TextUtils.isEmpty(teacherId)) {
                    jsonObject.put("teacherId", Integer.parseInt(teacherId));
                }
                if (!TextUtils.isEmpty(teacherIrcId)) {
                    jsonObject.put("teacherIrcId", teacherIrcId);
                }
                jsonObject.put("type", type);
                // Recipients go out as a JSON array of ints in list order, and duplicates are
                // kept; for example ["12","34"] becomes [12,34].
                for (String toId : toStuIds) {
                    jsonArray.put(Integer.parseInt(toId));
                }
                jsonObject.put("toStuIds", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setJson(jsonObject.toString());
            liveHttpAction.sendJsonPostDefault(url, params, callback);
        }
    }
}
