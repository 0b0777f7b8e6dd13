/*
 * Builds and posts the live-room requests on top of the framework manager's sendJsonPost and
 * sendPost. The two enter calls fill a BigLiveEnterParam, copy planId and bizId into header
 * parameters and choose the endpoint by bizId. Most other calls pass alternating key/value pairs
 * to sendJson, which packs them into one JSON body. The gold-count call instead sends form body
 * parameters plus the inherited default parameters. Its URL comes from the LiveVideoSAConfig this
 * manager creates once and exposes to callers.
 */
package com.evrirex.parentsmeeting.modules.livevideo.http;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.LiveVideoConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播业务的请求：直播框架的默认参数，加上大班直播和回放的进入接口
 */
public class LiveHttpManager extends com.evrirex.base.live.framework.http.LiveHttpManager implements LiveHttpAction {

    /**
     * Created once per manager from the live host. Both getters and getStuGoldCount read this same
     * instance, so they all see the same inner URLs.
     */
    private final LiveVideoSAConfig liveVideoSAConfig = new LiveVideoSAConfig(LiveHttpConfig.LIVE_HOST);

    public LiveHttpManager(Context context) {
        super(context);
    }

    public LiveVideoSAConfig getLiveVideoSAConfig() {
        return liveVideoSAConfig;
    }

    @Override
    public LiveVideoSAConfig.Inner getLiveVideoSAConfigInner() {
        return liveVideoSAConfig.inner;
    }

    /**
     * 进入直播
     */
    public void bigLiveEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, int userType, HttpCallBack callBack) {
        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setPlanId(planId);
        param.setBizId(bizId);
        param.setStuCouId(stuCouId);
        param.setAcceptPlanVersion(acceptPlanVersion);
        param.setUserType(userType);
        // Header values are strings, so planId and bizId are also added as decimal text; planId
        // 123 becomes the header value "123", beside the numeric copy in the body.
        addHeaderParams("planId", "" + planId);
        addHeaderParams("bizId", "" + bizId);
        // bizId selects the enter URL. The playback variant below differs only by leaving out
        // userType and using getLiveBackEnter.
        sendJsonPost(LiveInterConfig.getLiveEnter(bizId), param, callBack);
    }

    /**
     * 学生的荣誉（金币）
     */
    public void requestHonour(String url, HonourRequestParams params, HttpCallBack callBack) {
        sendJsonPost(url, params, callBack);
    }

    /**
     * 进入回放
     */
    public void bigLivePlayBackEnter(int planId, int bizId, long stuCouId, int acceptPlanVersion, HttpCallBack callBack) {
        BigLiveEnterParam param = new BigLiveEnterParam();
        param.setPlanId(planId);
        param.setBizId(bizId);
        param.setStuCouId(stuCouId);
        param.setAcceptPlanVersion(acceptPlanVersion);
        addHeaderParams("planId", "" + planId);
        addHeaderParams("bizId", "" + bizId);
        sendJsonPost(LiveInterConfig.getLiveBackEnter(bizId), param, callBack);
    }

    /**
     * 自习室：学生的勋章
     */
    public void getUserMedal(String url, String stuId, HttpCallBack callBack) {
        // The id is wrapped in a one-element array, so stuId "42" is sent as
        // {"user_id_list":["42"]}.
        sendJson(url, callBack, "user_id_list", new JSONArray().put(stuId));
    }

    /**
     * 自习室：学生是否被封禁（ban_status 为 2 表示被封禁）
     */
    public void getUserBanYellowStatus(String url, String stuId, String liveId, HttpCallBack callBack) {
        sendJson(url, callBack, "user_id", stuId, "live_id", liveId);
    }

    /**
     * 自习室：是否新用户（isNew）
     */
    public void getUserStudyRoomInfo(String liveId, HttpCallBack callBack) {
        sendJson(LiveVideoConfig.URL_STUDY_ROOM_USER_INFO, callBack, "liveId", liveId);
    }

    /**
     * 超级演说家：提交演讲秀（视频地址和 AI 各项评分）
     */
    public void uploadSpeechShow(String url, String interactionId, int planId, int bizId, int teamId, int sourceId,
                                 int classId, long stuCouId, int testId, String courseWareId, int packageId,
                                 String pageIds, int answerTimeDuration, String userResult, int groupId,
                                 int isPlayback, int fluentAiScore, int emotionAiScore, int meanAiScore,
                                 int vocabAiScore, int logicAiScore, int score, HttpCallBack callBack) {
        // Keys are sent as written, including the lower-case "pageids". The int and long arguments
        // become JSON numbers and the String arguments become JSON strings.
        sendJson(url, callBack, "interactionId", interactionId, "planId", planId, "bizId", bizId, "teamId", teamId,
                "sourceId", sourceId, "classId", classId, "stuCouId", stuCouId, "testId", testId,
                "courseWareId", courseWareId, "packageId", packageId, "pageids", pageIds,
                "answerTimeDuration", answerTimeDuration, "userResult", userResult, "groupId", groupId,
                "isPlayback", isPlayback, "fluentAiScore", fluentAiScore, "emotionAiScore", emotionAiScore,
                "meanAiScore", meanAiScore, "vocabAiScore", vocabAiScore, "logicAiScore", logicAiScore, "score", score);
    }

    /**
     * 旁听课：学生在本场的学习情况
     */
    public void getBigStudentLiveInfo(String stuCouId, String liveId, String classId, String teamId, HttpCallBack callBack) {
        // The liveId argument goes out under the key "planId".
        sendJson(LiveHttpConfig.URL_LIVE_STUDENT_LIVE_INFO, callBack, "stuCouId", stuCouId, "planId", liveId,
                "classId", classId, "teamId", teamId);
    }

    /**
     * 学生在本场的金币
     */
    public void getStuGoldCount(String liveId, String type, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("type", type);
        // Default parameters are added after liveId and type, then the request goes as a form post
        // rather than as JSON.
        setDefaultParameter(httpRequestParams);
        sendPost(liveVideoSAConfig.inner.URL_LIVE_STUDY_GOLD_COUNT, httpRequestParams, callBack);
    }

    /**
     * keyValues must alternate a String key and its value, so its length must be even; ("liveId",
     * "7") produces the body {"liveId":"7"}. A repeated key keeps the last value, because put
     * replaces the earlier one.
     */
    private void sendJson(String url, HttpCallBack callBack, Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // If put throws, the pairs added so far are kept and the request is still sent with
            // that partial body.
            e.printStackTrace();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(json.toString());
        sendJsonPost(url, params, callBack);
    }
}
