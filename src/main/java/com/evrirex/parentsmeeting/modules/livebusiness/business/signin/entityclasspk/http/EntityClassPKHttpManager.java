/*
 * Builds the POST requests for the class PK feature and hands each one, with the caller's
 * callback, to the shared LiveHttpAction. Each JSON body is filled from the LiveGetInfo given at
 * construction: plan, biz, class, course and student ids. The endpoint URL comes from the
 * module-119 plugin properties, from module 113 for opening a box, or from the caller for round
 * lists and round results. The id strings are turned into numbers with Integer.parseInt, so they
 * must hold decimal ints. Otherwise NumberFormatException is thrown before anything is sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity.RoundType;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPKHttpManager {

    private static final String TAG = "EntityClassPKHttpManager";
    /**
     * Both references are kept for the object's life. Most requests return silently, with no
     * callback, when mGetInfo is null; getClassPkInfo also checks mLiveHttpManager.
     */
    private final LiveGetInfo mGetInfo;
    private final LiveHttpAction mLiveHttpManager;

    public EntityClassPKHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        this.mLiveHttpManager = liveHttpAction;
        this.mGetInfo = getInfo;
    }

    /**
     * Posts plan, biz, class and course ids with a fixed groupType of 6 to the module-119
     * pkGetGroup URL. If either dependency is null it returns without calling the callback.
     */
    public void getClassPkInfo(HttpCallBack httpCallBack) {
        if (mGetInfo == null || mLiveHttpManager == null) {
            return;
        }

        String url = mGetInfo.getProperties(119, "pkGetGroup");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Every request in this class passes the same value 12 for both the write and the read
        // timeout.
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            // getId, getClassId and getCourseId return strings. They are sent as JSON numbers, so
            // a non-numeric value throws from parseInt here.
            jsonObject.put("planId", Integer.parseInt(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
            jsonObject.put("groupType", 6);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 获取PK宝盒
     */
    public void getPkBox(int winStat, long myGroupId, long opponentsGroupId, long roundId, HttpCallBack httpCallBack) {
        // Asks for the box earned in a finished round. The caller's two group ids and round id go
        // out as groupId, rivalGroupId and pkId, next to the win state. pkType is read as a string
        // from the module-119 plugin and parsed to an int.
        if (mGetInfo == null) {
            return;
        }

        String url = mGetInfo.getProperties(119, "getPkBox");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.parseInt(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            // Here stuId is sent as returned by getStuId. roundListGet and getRoundResult parse it
            // to an int first, so the JSON type of this field differs between the calls.
            jsonObject.put("stuId", mGetInfo.getStuId());
            jsonObject.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
            jsonObject.put("groupId", myGroupId);
            jsonObject.put("rivalGroupId", opponentsGroupId);
            jsonObject.put("pkId", roundId);
            jsonObject.put("winStat", winStat);
            jsonObject.put("pkType", Integer.parseInt(mGetInfo.getLivePluginByModuleId(119).getString("pkType")));
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 每轮PK列表信息
     */
    public void roundListGet(String url, long myGroupId, long opponentsGroupId, long roundId, HttpCallBack httpCallBack) {
        // Round-list request whose URL is chosen by the caller. It carries the same group and
        // round fields as getPkBox, but sends interactId instead of winStat.
        if (mGetInfo != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.parseInt(mGetInfo.getId()));
                jsonObject.put("bizid", mGetInfo.getBizId());
                jsonObject.put("stuId", Integer.parseInt(mGetInfo.getStuId()));
                jsonObject.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                jsonObject.put("courseId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                jsonObject.put("groupId", myGroupId);
                jsonObject.put("rivalGroupId", opponentsGroupId);
                jsonObject.put("pkId", roundId);
                // Read from the static field at call time, so the value depends on whatever last
                // set RankingListResultView.lastinteractId.
                jsonObject.put("interactId", RankingListResultView.lastinteractId);
                jsonObject.put("pkType", Integer.parseInt(mGetInfo.getLivePluginByModuleId(119).getString("pkType")));
            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
        }
    }


    /**
     * 获取签到结果
     */
    public void getRoundResult(String url, HttpCallBack httpCallBack) {
        // Result request for the sign-in round. The caller supplies the URL, and roundType is
        // always RoundType.RoundTypeSign, which is 1.
        if (mGetInfo != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setWriteAndreadTimeOut(12);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceId", 1);
                jsonObject.put("planId", Integer.parseInt(mGetInfo.getId()));
                jsonObject.put("bizid", mGetInfo.getBizId());
                jsonObject.put("stuId", Integer.parseInt(mGetInfo.getStuId()));
                jsonObject.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                jsonObject.put("courseId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                jsonObject.put("roundType", RoundType.RoundTypeSign);

            } catch (JSONException e) {
                Logger.e(TAG, e.getMessage());
                LiveCrashReport.postCatchedException(TAG, e);
            }
            httpRequestParams.setJson(jsonObject.toString());
            mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
        }
    }

    /**
     * 开启宝盒
     */
    public void openPkBox(long titleType, long titleStyle, HttpCallBack httpCallBack) {
        // Opens a box. The URL comes from module 113, while pkType is still read from the
        // module-119 plugin. titleType and titleStyle are passed through unchanged, and no stuId
        // or courseId is sent.
        if (mGetInfo == null) return;

        String url = mGetInfo.getProperties(113, "openPkBox");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.parseInt(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("titleType", titleType);
            jsonObject.put("titleStyle", titleStyle);
            jsonObject.put("pkType", Integer.parseInt(mGetInfo.getLivePluginByModuleId(119).getString("pkType")));
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * Requires both mGetInfo and mLiveHttpManager to be non-null. It sends a parameter map through
     * sendJsonPost instead of a prebuilt JSON string. Note the key is spelled bizId here, while
     * the JSON bodies above use bizid.
     */
    public void getStudentListData(HttpCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.parseInt(mGetInfo.getId()));
        params.put("classId", Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));

        String url = mGetInfo.getProperties(119, "classpkGetList");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }
}
