/*
 * Builds request bodies for the role-play flow and posts each one as JSON through the
 * LiveHttpAction the caller passes in, with the caller's HttpCallBack receiving the response. Each
 * method fills a fresh HashMap, so the calls share no state apart from the logger, and the url
 * comes with each call rather than being held by the manager. Result submission is the only call
 * that also writes a local record: it saves an answer-state entry through QuestionManager's
 * singleton, and that save is issued before the post.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http;

import android.content.Context;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.SpeechAnswerEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色扮演的请求：rtc token、拉题、提交结果、上报分组信息。每个请求走调用方传入的LiveHttpAction
 */
public class LiveBusinessRolePlayerHttpManager {

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    public LiveBusinessRolePlayerHttpManager(Context context, LiveHttpManager httpManager) {
    }

    /**
     * 注册获取token
     */
    public void getRTCToken(String url, LiveHttpAction action, int planId, int bizId, String psId, int groupId,
                            String interactionId, HttpCallBack httpCallBack) {
        // The token request carries the plan, business, group and interaction ids; the map is
        // logged before sending so the exact body shows up in logs.
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        params.put("bizId", bizId);
        params.put("psId", psId);
        params.put("groupId", groupId);
        params.put("interactionId", interactionId);
        logger.i("getRTCToken " + params);
        action.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 拉题
     */
    public void requestQuestion(String url, LiveHttpAction action, int bizId, int planId, String interactionId,
                                int courseWareId, int packageId, String pageIds, int isPlayback, HttpCallBack httpCallBack) {
        // pageIds is sent as the single string the caller passes, and isPlayback as an int flag.
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        params.put("planId", planId);
        params.put("interactionId", interactionId);
        params.put("courseWareId", courseWareId);
        params.put("packageId", packageId);
        params.put("pageIds", pageIds);
        params.put("isPlayback", isPlayback);
        logger.i("requestQuestion " + params);
        action.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 口语交互提交，提交前存储答题卡
     */
    public void requestResult(String url, LiveHttpAction action, int bizId, int planId, long planTime, int classId,
                              int teamId, int stuId, String stuCouId, String interactionId, int courseWareId,
                              int packageId, String pageIds, String role, List<SpeechAnswerEntity> speechAnswerDetail,
                              int isPlayback, int isForce, int answerTimeDuration, HttpCallBack httpCallBack) {
        // planTime only goes into the stored record's date and not into the posted body; every
        // other argument except url, action and callback becomes a key of the same name.
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        params.put("planId", planId);
        params.put("classId", classId);
        params.put("teamId", teamId);
        params.put("stuId", stuId);
        params.put("stuCouId", stuCouId);
        params.put("interactionId", interactionId);
        params.put("courseWareId", courseWareId);
        params.put("packageId", packageId);
        params.put("pageIds", pageIds);
        params.put("role", role);
        params.put("speechAnswerDetail", speechAnswerDetail);
        params.put("isPlayback", isPlayback);
        params.put("isForce", isForce);
        params.put("answerTimeDuration", answerTimeDuration);
        //存储答题卡
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactionId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setPlanId(planId + "");
        // planTime is in seconds and becomes milliseconds for Date through the multiplication by
        // 1000L. The result is formatted as yyyyMMdd in the device's default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(1000L * planTime)));
        answerStateEntity.setSubmitUrl(url);
        // The stored answer data is the JSON of this same params map, so the saved card matches
        // the body that is posted next.
        answerStateEntity.setAnswerData(JsonUtil.toJson(params));
        answerStateEntity.setTestType(117);
        // The save happens before sendJsonPost, so it is issued whether or not the request later
        // succeeds.
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        action.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 上报参加人员信息
     */
    public void reportGroupInfo(String url, LiveHttpAction action, int planId, int stuId, int bizId, int gender,
                                String englishName, String iconUrl, HttpCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        params.put("stuId", stuId);
        params.put("bizId", bizId);
        params.put("gender", gender);
        // The name and icon url are nested under "extra", so the body has one nested object rather
        // than flat keys.
        Map<String, Object> extra = new HashMap<>();
        extra.put("englishName", englishName);
        extra.put("iconUrl", iconUrl);
        params.put("extra", extra);
        action.sendJsonPost(url, params, httpCallBack);
    }
}
