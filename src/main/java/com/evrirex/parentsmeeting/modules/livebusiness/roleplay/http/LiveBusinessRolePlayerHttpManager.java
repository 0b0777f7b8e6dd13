/*
 * Sends the role-play HTTP requests: fetching an RTC token, requesting the question, submitting
 * spoken answers and reporting a participant's profile. Each method copies its arguments into a
 * map and posts it as JSON through the LiveHttpAction passed in with that call. Results come back
 * only through the supplied HttpCallBack. Submission also stores an answer-state record through
 * QuestionManager before posting.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.SpeechAnswerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.RolePlayerHttpManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveBusinessRolePlayerHttpManager extends RolePlayerHttpManager {

    /**
     * Tagged with the runtime simple class name, so subclasses log under their own name.
     */
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Context and action are handed to RolePlayerHttpManager. Every method below posts through its
     * own action parameter instead, which shadows the inherited one.
     */
    public LiveBusinessRolePlayerHttpManager(Context context, LiveHttpAction action) {
        super(context, action);
    }


    /**
     * 注册获取token
     */
    public void getRTCToken(String url, com.evrirex.base.live.framework.http.LiveHttpAction action,
                            int planId,
                            int bizId,
                            String psId,
                            int groupId,
                            String interactionId,
                            HttpCallBack httpCallBack) {

        // Any exception while building or sending is printed and dropped. In that case this method
        // never calls the callback, so a caller waiting on it gets no reply.
        try {

            Map<String, Object> params = new HashMap<>();
            params.put("planId", planId);
            params.put("bizId", bizId);
            params.put("psId", psId);
            params.put("groupId", groupId);
            params.put("interactionId", interactionId);

            logger.i("planId=" + planId + " bizId=" + bizId + " psId=" + psId + " groupId=" + groupId + " interactionId=" + interactionId);
            action.sendJsonPost(url, params, httpCallBack);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void requestQuestion(String url, com.evrirex.base.live.framework.http.LiveHttpAction action,
                                int bizId,
                                int classId,
                                String termId,
                                int courseWareId,
                                int courseWareType,
                                String eduSubjectEnn,
                                String pointId,
                                int evaluationType,
                                String worksheetId,
                                HttpCallBack httpCallBack) {

        try {

            // The server field names differ from the parameter names: classId is sent as planId,
            // termId as interactionId and courseWareType as packageId.
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("bizId", bizId);
            params.put("planId", classId);
            params.put("interactionId", termId);
            params.put("courseWareId", courseWareId);
            params.put("packageId", courseWareType);

            logger.i("bizId=" + bizId + " planId=" + classId + " interactionId=" + termId + " courseWareId=" + courseWareId + " packageId=" + courseWareType);
            action.sendJsonPost(url, params, httpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 口语交互提交
     */

    public void requestResult(String url, com.evrirex.base.live.framework.http.LiveHttpAction action,
                              int bizId,
                              int planId,
                              long planTime,
                              int classId,
                              int teamId,
                              int stuId,
                              String stuCouId,
                              String interactionId,
                              int courseWareId,
                              int packageId,
                              String pageIds,
                              String role,
                              List<SpeechAnswerEntity> speechAnswerDetail,
                              int isPlayback,
                              int isForce,
                              int answerTimeDuration,
                              HttpCallBack httpCallBack) {

        // Unlike the token and question requests, this method has no try/catch. An exception from
        // any step, such as JSON conversion or saving the record, propagates to the caller and the
        // post is never sent.
        HashMap<String, Object> params = new HashMap<String, Object>();

        AnswerStateEntity answerStateEntity = new AnswerStateEntity();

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
        answerStateEntity.setInterectionId(interactionId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setPlanId(planId + "");
        // planTime is in seconds and is multiplied by 1000 to build the Date. The day is formatted
        // in the device's default time zone, so planTime 86400 gives 19700102 in UTC.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(1000L * planTime)));//planDate 拼装
        answerStateEntity.setSubmitUrl(url);
        // The stored answer data is the JSON of the same params map that is posted, so the cached
        // record and the request body carry identical fields. planTime appears only in the date,
        // not in the body.
        answerStateEntity.setAnswerData(JsonUtil.toJson(params));
        answerStateEntity.setTestType(117);


        // The record is saved before the post is issued, so it is stored whatever the outcome of
        // the request.
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        action.sendJsonPost(url, params, httpCallBack);
    }


    /**
     * 上报参加人员信息
     *
     * @param url
     * @param action
     * @param planId
     * @param stuId
     * @param bizId
     * @param gender
     * @param englishName
     * @param iconUrl
     * @param httpCallBack
     */
    public void reportGroupInfo(String url, com.evrirex.base.live.framework.http.LiveHttpAction action,
                                int planId,
                                int stuId,
                                int bizId,
                                int gender,
                                String englishName,
                                String iconUrl,
                                HttpCallBack httpCallBack) {
        // englishName and iconUrl are nested under an "extra" object. This is the same shape that
        // BusinessRolePlayerResponseParser reads back for each group member.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("planId", planId);
        params.put("stuId", stuId);
        params.put("bizId", bizId);
        params.put("gender", gender);
        HashMap extra = new HashMap<String, Object>();
        extra.put("englishName", englishName);
        extra.put("iconUrl", iconUrl);

        params.put("extra", extra);
        action.sendJsonPost(url, params, httpCallBack);
    }
}
