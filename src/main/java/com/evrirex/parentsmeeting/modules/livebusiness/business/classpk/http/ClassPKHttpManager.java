/*
 * Builds JSON request bodies for the class PK calls, which fetch group info, stats and the result
 * and claim and open the box, and posts them through the LiveHttpAction given to the constructor.
 * Each method reads planId, bizid and classId from the LiveGetInfo session, and all but openPkBox
 * add courseId. Each resolves its URL by a named key under property group 113, sets a 12 write and
 * read timeout and passes the caller's callback straight to the post. The class keeps no state
 * beyond its two constructor arguments, so the calls can be made in any order, and results arrive
 * only through the callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class pk
 */
public class ClassPKHttpManager {
    private final static String TAG = "ClassPKHttpManager";
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    /**
     * A null getInfo makes every request method return at once, without sending anything or
     * calling back.
     */
    public ClassPKHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpManager;
        mGetInfo = getInfo;
    }

    /**
     * 获取分组信息
     */
    public void getClassPkInfo(HttpCallBack callBack) {
        // Returning here skips the callback entirely, so a caller waiting on it gets neither
        // success nor failure.
        if (mGetInfo == null) {
            return;
        }
        if (mLiveHttpManager == null) {
            return;
        }

        // The URL comes from the session properties under group 113 with this call's key; the
        // other four methods use the same lookup with their own keys.
        String url = mGetInfo.getProperties(113, "pkGetGroup");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // A 12 write and read timeout is set on every request this class builds.
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            // stuId is read from the signed-in user's info held by UserBll; getPkBox is the only
            // other call that sends it.
            jsonObject.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        // Only this request uses the auto-retry send; the other four post once through
        // sendJsonPostDefault.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, callBack);
    }

    /**
     * Fetches the PK stat for a pair of groups; the body matches getPkResult field for field, and
     * only the URL key differs.
     */
    public void getClassPkStat(long groupId, long rivalGroupId, long pkId, HttpCallBack callBack) {
        if (mGetInfo == null) {
            return;
        }
        if (mLiveHttpManager == null) {
            return;
        }
        String url = mGetInfo.getProperties(113, "getPkStat");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            // sourceId is always 1 and appears in every request except getClassPkInfo.
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));

            // The three ids are passed through as longs exactly as given, with no check that they
            // are set or that the two groups differ.
            jsonObject.put("groupId", groupId);
            jsonObject.put("rivalGroupId", rivalGroupId);
            jsonObject.put("pkId", pkId);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    /**
     * get pk 结果
     */
    public void getPkResult(long groupId, long rivalGroupId, long pkId, HttpCallBack callBack) {
        if (mGetInfo == null) {
            return;
        }
        if (mLiveHttpManager == null) {
            return;
        }
        // Same body as getClassPkStat; only the URL key getPkResult differs.
        String url = mGetInfo.getProperties(113, "getPkResult");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));

            jsonObject.put("groupId", groupId);
            jsonObject.put("rivalGroupId", rivalGroupId);
            jsonObject.put("pkId", pkId);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    /**
     * 领取宝箱
     *
     * @param winStat       胜负状态
     * @param groupId       自己的ID
     * @param rivalGroupId  Pk组id
     * @param pkId          Pk ID
     * @param callBack      结果
     */
    public void getPkBox(int winStat,long groupId, long rivalGroupId, long pkId, HttpCallBack callBack) {
        // This body adds the student's stuId and the caller's winStat to the fields that the stat
        // and result calls send.
        if (mGetInfo == null) {
            return;
        }
        String url = mGetInfo.getProperties(113, "getPkBox");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));

            jsonObject.put("groupId", groupId);
            jsonObject.put("rivalGroupId", rivalGroupId);
            jsonObject.put("pkId", pkId);
            jsonObject.put("winStat", winStat);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    /**
     * 打开宝箱
     */
    public void openPkBox(long titleType,long titleStyle, HttpCallBack callBack) {
        if (mGetInfo == null) {
            return;
        }
        String url = mGetInfo.getProperties(113, "openPkBox");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", mGetInfo.getBizId());
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));

            // Unlike the other calls, this body has no courseId, stuId, groupId or pkId; besides
            // the session fields it sends only titleType and titleStyle as longs.
            jsonObject.put("titleType", titleType);
            jsonObject.put("titleStyle", titleStyle);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, callBack);
    }
}
