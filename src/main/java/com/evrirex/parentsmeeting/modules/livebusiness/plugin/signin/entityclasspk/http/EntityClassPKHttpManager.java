/*
 * Builds and sends the class PK HTTP requests: group info, PK box query and opening, student list,
 * round result and round list. Each call reads plan, course and user ids from the room's
 * DataStorage, packs them with its own arguments into a JSON body and posts it through
 * LiveHttpAction, handing the response to the caller's HttpCallBack. Endpoints and the pkType
 * value are looked up by key through ClassPkUtils.getValue, except for the two round calls, whose
 * URL the caller passes in. Nothing is cached between calls, so each request reflects the storage
 * as it is at that moment.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.ClassPkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.RoundType;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityClassPKHttpManager {
    private static final String TAG = "EntityClassPKHttpManager";
    private final LiveHttpAction mLiveHttpManager;
    private final DataStorage mDataStorage;
    private ILiveRoomProvider mRoomProvider;

    /**
     * The provider must be non-null; its DataStorage is captured once here and reused for every
     * request.
     */
    public EntityClassPKHttpManager(LiveHttpAction mLiveHttpManager, ILiveRoomProvider iLiveRoomProvider) {
        this.mLiveHttpManager = mLiveHttpManager;
        mDataStorage = iLiveRoomProvider.getDataStorage();
        mDataStorage.getEnterJson();
        this.mRoomProvider = iLiveRoomProvider;
    }

    /**
     * Plan, class and course ids must be numeric strings, because Integer.valueOf throws
     * NumberFormatException, which the JSONException handler below does not catch.
     */
    public void getClassPkInfo(HttpCallBack httpCallBack) {
        if (mDataStorage == null || mLiveHttpManager == null) {
            return;
        }
        String url = getValue("pkGetGroup");

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
            jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
            jsonObject.put("classId", Integer.valueOf(mDataStorage.getCourseInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
            jsonObject.put("groupType", 6);
            XesLog.dt("SignInDriver -ClassPk ", jsonObject.toString());
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * winStat, both group ids and pkId are sent as given, and pkType is the string from
     * getValue("pkType") parsed to an int, so it must be numeric.
     */
    public void getPkBox(int winStat, long groupId, long otherGroupId, long pkId, HttpCallBack httpCallBack) {
        if (mDataStorage == null) {
            return;
        }
        String url = getValue("getPkBox");

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
            jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
            jsonObject.put("stuId", mDataStorage.getUserInfo().getId());
            jsonObject.put("classId", Integer.valueOf(mDataStorage.getCourseInfo().getClassId()));
            jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
            jsonObject.put("groupId", groupId);
            jsonObject.put("rivalGroupId", otherGroupId);
            jsonObject.put("pkId", pkId);
            jsonObject.put("winStat", winStat);
            jsonObject.put("pkType", Integer.valueOf(getValue("pkType")));
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * The parameter is any lookup key, not only pkGetGroup; it delegates to ClassPkUtils with this
     * manager's room provider.
     */
    private String getValue(String pkGetGroup) {
        return ClassPkUtils.getValue(pkGetGroup,mRoomProvider);
    }

    /**
     * Unlike getPkBox, this sends no student, course or group ids, only the plan, class and title
     * fields plus pkType.
     */
    public void openPkBox(long titleType, long titleStyle, HttpCallBack httpCallBack) {
        if (mDataStorage == null) {
            return;
        }
        String url = getValue("openPkBox");

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
            jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
            jsonObject.put("classId", Integer.valueOf(mDataStorage.getCourseInfo().getClassId()));
            jsonObject.put("titleType", titleType);
            jsonObject.put("titleStyle", titleStyle);
            jsonObject.put("pkType", Integer.valueOf(getValue("pkType")));
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * Unlike the other requests, this one posts a plain map through sendJsonPost, and it passes
     * classId as the stored value without converting it.
     */
    public void getStudentListData(HttpCallBack httpCallBack){
        HashMap params = new HashMap<>();
        params.put("bizId", mDataStorage.getPlanInfo().getBizId());
        params.put("planId",Integer.valueOf(mDataStorage.getPlanInfo().getId()));
        params.put("classId",mDataStorage.getCourseInfo().getClassId());
        String url = getValue("classpkGetList");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }


    /**
     * 请求结果页面数据
     *
     * @param httpCallBack
     */
    public void getRoundResult(String url, HttpCallBack httpCallBack) {
        // The endpoint comes from the caller and roundType is always RoundType.RoundTypeSign.
        // stuId is parsed with parseInt, so a non-numeric user id throws before anything is sent.
        if (mDataStorage == null) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.parseInt(mDataStorage.getPlanInfo().getId()));
            jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
            jsonObject.put("stuId", Integer.parseInt(mDataStorage.getUserInfo().getId()));
            jsonObject.put("classId", mDataStorage.getCourseInfo().getClassId());
            jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
            jsonObject.put("roundType", RoundType.RoundTypeSign);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 请求轮次列表数据
     *
     * @param httpCallBack
     */
    public void roundListGet(String url, String roundId, long myGroupId, long otherGroupId, long pkId, String pkType, HttpCallBack httpCallBack) {
        // roundId goes out as interactId, and the pkType string is parsed to an int here, so it
        // must be numeric.
        if (mDataStorage == null) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("planId", Integer.valueOf(mDataStorage.getPlanInfo().getId()));
            jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
            jsonObject.put("stuId", Integer.valueOf(mDataStorage.getUserInfo().getId()));
            jsonObject.put("classId", mDataStorage.getCourseInfo().getClassId());
            jsonObject.put("courseId", Integer.valueOf(mDataStorage.getCourseInfo().getCourseId()));
            jsonObject.put("groupId", myGroupId);
            jsonObject.put("rivalGroupId", otherGroupId);
            jsonObject.put("pkId", pkId);
            jsonObject.put("interactId", roundId);
            jsonObject.put("pkType", Integer.valueOf(pkType));

        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    protected LiveHttpAction getLiveHttpManager() {
        return mLiveHttpManager;
    }
}
