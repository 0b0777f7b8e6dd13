/*
 * Turns role-play request entities into HTTP calls on LiveBusinessRolePlayerHttpManager and
 * reports each outcome through a CallBackLoad. Numeric ids arrive as strings and go through
 * stringParseInt, which turns anything unparsable into 0, so a request is still sent with 0 in
 * that field. Submitting results first builds one SpeechAnswerEntity per sentence of the student's
 * own role, with word scores taken from the speech delegate. It logs assessment events, then sends
 * the request and copies gold, score, energy and streak data back onto the same RolePlayerEntity.
 * A failed submit saves a resubmit record on the interaction's answer state in QuestionManager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RoleplayAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RolePlayerMessage;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RoleResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.SpeechAnswerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.RolePlayerHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class RolePlayInfoRemoteDataSource implements ITaskDataSource {

    /**
     * Every request goes through this manager; only requestRTCToken checks it for null first.
     */
    private LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager;

    private RolePlayerHttpResponseParser mRolePlayerHttpResponseParser;

    /**
     * Passed to each RoleplayAssessLog call.
     */
    private Context context;

    /**
     * 日志统一管理
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    private RolePlayInfoRemoteDataSource(Context context, LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager, RolePlayerHttpResponseParser mRolePlayerHttpResponseParser) {
        this.mRolePlayerHttpManager = mRolePlayerHttpManager;
        this.mRolePlayerHttpResponseParser = mRolePlayerHttpResponseParser;
        this.context = context;
    }

    /**
     * Each call builds a new instance; nothing is cached between calls.
     */
    public static RolePlayInfoRemoteDataSource getInstance(Context context,LiveBusinessRolePlayerHttpManager rolePlayerHttpManager, RolePlayerHttpResponseParser rolePlayerHttpResponseParser){
        return new RolePlayInfoRemoteDataSource(context,rolePlayerHttpManager,rolePlayerHttpResponseParser);
    }

    @Override
    public void getTaskDataAsyn(String url,final RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {

        // A null entity ends the call with only a log line: no request is sent and no callback
        // fires, so the caller gets no result.
        if (requesEntity == null) {
            logger.e("requesEntity为null,无法请求requesEntity数据");
            return;
        }

        // Ids that fail to parse are sent as 0; interactionId, pageIds, pointIds and loadType pass
        // through as strings.
        mRolePlayerHttpManager.requestQuestion(url,requesEntity.getLiveHttpAction(),
                stringParseInt(requesEntity.getBizId(),"requesEntity.getBizId()"),
                stringParseInt(requesEntity.getLiveId(),"requesEntity.getLiveId()"),
                requesEntity.getInteractionId(),
                stringParseInt(requesEntity.getCourseWareId(),"requesEntity.getCourseWareId()"),
                stringParseInt(requesEntity.getPackageId(),"requesEntity.getPackageId()"),
                requesEntity.getPageIds(),
                requesEntity.getPointIds(),
                stringParseInt(requesEntity.getIsPlayback(),"requesEntity.getIsPlayback()"),
                requesEntity.getLoadType(),

                new HttpCallBack(true) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                        // A response without a JSON body is reported as pmDataError. The popup log
                        // below is written on every success, even an empty one.
                        if (responseEntity != null && responseEntity.getJsonObject() != null) {

                            if (AppConfig.DEBUG) {
                                Loger.i("RolePlayerPagerThree", "多人新课件服务器试题信息返回 " + responseEntity.getJsonObject().toString());
                            }

                            if (callBack != null) {
                                callBack.getTestDataSuccess(responseEntity);
                            }

                        } else if (callBack != null) {
                            callBack.pmDataError();
                        }
                        RoleplayAssessLog.popup(context, requesEntity.getInteractionId());
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // A server error with a null response reaches super only; the callback is
                        // not notified.
                        if (responseEntity != null && callBack != null) {
                            callBack.pmDataError();
                        }

                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // A transport failure always reports getDataFail when a callback is set.
                        if (callBack != null) {
                            callBack.getDataFail();
                        }
                    }
                });
    }

    @Override
    public void getResultDataAsyn(String url, final RolePlayerEntity rolePlayerEntity, RolePlayRequesEntity requesEntity,final CallBackLoad callBack) {

        // Any exception while building the request, such as a non-numeric page id, is logged
        // here. The request is not sent and callBack gets getDataFail.
        try {

            StringBuilder allScores = new StringBuilder();
            //1.只保留自己角色的信息
            List<SpeechAnswerEntity> speechAnswerEntities = new ArrayList<>();
            // Walks every sentence but keeps only those whose player is the student's own role;
            // the other roles' lines are not submitted.
            List<RolePlayerMessage> rolePlayer = rolePlayerEntity.getLstRolePlayerMessage();
            for (int i = 0; i < rolePlayer.size(); i++) {
                RolePlayerMessage rolePlayerMessage =  rolePlayer.get(i);
                if (!rolePlayerMessage.getRolePlayer().isSelfRole()) {
                    continue;
                }
                SpeechAnswerEntity speechAnswerEntity = new SpeechAnswerEntity();
                // Positions are zero-based and the server's sentence numbers one-based, so
                // position 0 is sent as sentence 1.
                speechAnswerEntity.setSentenceNo(rolePlayerMessage.getPosition()+1);
                // Every answer gets the same page id, parsed from the request's pageIds.
                speechAnswerEntity.setPageId(Integer.valueOf(requesEntity.getPageIds()));

                List<String> pointScoreStr = new ArrayList<>();

                List<PhoneScoreDelegate> lstPhoneScore = rolePlayerMessage.getLstPhoneScore();
                // Words "hello" scored 80 and "world" scored 90 give the term string
                // "hello:80,world:90", and add "80,90" to allScores, which keeps the scores alone
                // for the assess log.
                if (lstPhoneScore != null && lstPhoneScore.size() > 0){
                    StringBuilder builder = new StringBuilder();
                    for (int j = 0; j < lstPhoneScore.size(); j++) {
                        PhoneScoreDelegate phoneScoreDelegate = lstPhoneScore.get(j);
                        builder.append(phoneScoreDelegate.getWord() + ":");
                        builder.append(phoneScoreDelegate.getScore());
                        allScores.append(phoneScoreDelegate.getScore());
                        if (j != lstPhoneScore.size() - 1) {
                            builder.append(",");
                            allScores.append(",");
                        }
                    }
                    pointScoreStr.add(builder.toString());
                }else{
                    // Without phone scores the term list still gets one empty entry, so termsScore
                    // always has exactly one element.
                    pointScoreStr.add("");
                }

                speechAnswerEntity.setTermsScore(pointScoreStr);
                speechAnswerEntity.setAccurateScore(rolePlayerMessage.getAccuracy());

                speechAnswerEntity.setFluencyScore(rolePlayerMessage.getFluency());
                speechAnswerEntity.setScore(rolePlayerMessage.getSpeechScore());
                // The valid speech time is narrowed to int for the voiceTime field.
                speechAnswerEntity.setVoiceTime((int) rolePlayerMessage.getSelfValidSpeechTime());

                speechAnswerEntities.add(speechAnswerEntity);
            }
            Loger.i("RolePlayerPagerThree","speechAnswerEntities.size() = "+speechAnswerEntities.size());

            //2.提交结果
            Loger.i("RolePlayerPagerThree", "提交结果:url = (" + url+")\n requesEntity = "+requesEntity.toString());
            // The collected score string is logged before the request goes out, so it is recorded
            // even if the submit later fails.
            RoleplayAssessLog.speech_inter_assess_score(this.context, requesEntity.getIsPlayback(), requesEntity.getInteractionId(),
                    allScores.toString());

            RoleplayAssessLog.request(this.context, requesEntity.getInteractionId());

            //记录请求开始时间,用于统计提交耗时
            final long startRequestTime = System.currentTimeMillis();

            // isPlayback and isForce are parsed like the ids; the answer duration is cast to int.
            mRolePlayerHttpManager.requestResult(url, requesEntity.getLiveHttpAction(), stringParseInt(requesEntity.getBizId(),"requesEntity.getTeamId()"), stringParseInt(requesEntity.getLiveId(),"requesEntity.getLiveId()"),
                    requesEntity.getPlanTime(), stringParseInt(requesEntity.getClassId(),"requesEntity.getClassId()"), stringParseInt(requesEntity.getTeamId(),"requesEntity.getClassId()"), stringParseInt(requesEntity.getStuId(),"requesEntity.getStuId()"), requesEntity.getStuCouId(),
                    requesEntity.getInteractionId(), stringParseInt(requesEntity.getCourseWareId(),"requesEntity.getCourseWareId()"), stringParseInt(requesEntity.getPackageId(),"requesEntity.getPackageId()"), requesEntity.getPageIds(),
                    requesEntity.getRole(), speechAnswerEntities, stringParseInt(requesEntity.getIsPlayback(),"requesEntity.getIsPlayback()"), stringParseInt(requesEntity.getIsForce(),"requesEntity.getIsForce()"), (int) requesEntity.getAnswerTimeDuration(),
                    new HttpCallBack(true) {
                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // A missing JSON body becomes an empty object, so gold, score and
                            // energy all read as 0 instead of throwing.
                            JSONObject responseJSon = responseEntity.getJsonObject() == null ? new JSONObject()
                                    : (JSONObject) responseEntity.getJsonObject();
                            int gold = responseJSon.optInt("gold");
                            int score = responseJSon.optInt("score");
                            int energy = responseJSon.optInt("energy");
                            JSONObject contiRightJson = responseJSon.optJSONObject("contiRight");
                            // Streak label and effect level change only when contiRight is
                            // present; otherwise the entity keeps whatever values it already had.
                            if (contiRightJson != null) {
                                int star = contiRightJson.optInt("rightLabel");
                                int effectLevel = contiRightJson.optInt("effectLevel");
                                rolePlayerEntity.setRightLabel(star);
                                rolePlayerEntity.setEffectLevel(effectLevel);
                            }

                            rolePlayerEntity.setGoldCount(gold);
                            rolePlayerEntity.setEnergy(energy);

                            RoleResultEntity roleResultEntity = new RoleResultEntity();
                            roleResultEntity.setScore(score);
                            rolePlayerEntity.setRoleResultEntity(roleResultEntity);
                            // The callback receives the same entity that was passed in, now
                            // updated, with the raw response attached for callers that need more
                            // fields.
                            rolePlayerEntity.setResponseEntity(responseEntity);

                            if (callBack != null) {
                                callBack.getDataSuccess(rolePlayerEntity);
                            }
                            Loger.i("RolePlayerPagerThree", "onPmSuccess: gold  =" + gold + responseJSon.toString());

                            // The success assess log is written after the callback returns, with
                            // the elapsed time since the request started.
                            RoleplayAssessLog.submit(context, requesEntity.getInteractionId(),
                                    true, System.currentTimeMillis() - startRequestTime, false);

                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            if (callBack != null) {
                                callBack.getDataFail();
                            }
                            Loger.i("RolePlayerPagerThree", "onFailure: e.getMessage()  =" + error.getMessage()+"取消点赞");

                            // After reporting the failure, the elapsed time is stored as a retry
                            // record so the submission can be resent.
                            saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - startRequestTime);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            Loger.i("RolePlayerPagerThree", "onPmError: responseEntity.toString()  =" + responseEntity.toString() + "提交结果失败，但是要释放资源");
                            super.onPmError(responseEntity);
                            if (callBack != null) {
                                callBack.pmDataError();
                            }
                            // Server errors store the same retry record as transport failures.
                            saveRetrySno(requesEntity.getInteractionId(), System.currentTimeMillis() - startRequestTime);
                        }
                    });

        } catch (Exception e) {
            Loger.i("RolePlayerPagerThree", "Exception:="+e.toString());
            e.printStackTrace();
            logger.e(e.getMessage());
            if (callBack != null) {
                // The request callbacks reach the caller on the main thread; so does this failure.
                LiveMainHandler.post(callBack::getDataFail);
            }
        }
    }

    private void saveRetrySno(final String interactionID, final long costTime) {
        // The submit log returns the event map; marking it as a resubmit and serializing it with
        // Gson gives the retry string kept on the answer state.
        ConcurrentHashMap<String, String> submitSnoMap = RoleplayAssessLog.submit(context, interactionID,
                false, costTime, false);
        submitSnoMap.put("isResubmit", "1");
        submitSnoMap.put("ex", "Y");
        Gson gson = new Gson();
        String retrySno = gson.toJson(submitSnoMap);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactionID);
        // If QuestionManager has no state for this interaction, the retry string is dropped; only
        // the failed-submit log remains.
        if(answerStateEntity != null){
            answerStateEntity.setRetrySno(retrySno);
            answerStateEntity.setEventType("live_roleplay");
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    /**
     * groupInfo = "[{'team_id': '5555545','member_list':[901,902,903,904,905,906]},{'team_id': '5555546','member_list':[904,905,906,901,902,903]}]"
     * */
    @Override
    public void reportGroupDataAsyn(String url, LiveHttpAction rolePlayId,final String planId, final String stuId, final String bizId, final String gender, final String groupId, String groupInfo, final CallBackLoad callBackLoad) {

        // planId, stuId, bizId and gender are parsed to int, and 0 replaces any that fail; groupId
        // and the groupInfo JSON string, shaped as in the comment above, pass through unchanged.
        mRolePlayerHttpManager.reportGroupInfo(url,rolePlayId,stringParseInt(planId,"planId"),stringParseInt(stuId,"stuId"),stringParseInt(bizId,"bizId"),stringParseInt(gender,"gender"), groupId, groupInfo, new HttpCallBack(AppConfig.DEBUG) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success only logs: callBackLoad is never told, so a caller hears back only on
                // error or failure.
                logger.i("上报分组消息成功 responseEntity:success");

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logger.i("responseEntity:onPmError");
                // As in getTaskDataAsyn, an error with a null response notifies no one.
                if (responseEntity != null && callBackLoad != null) {
                    callBackLoad.pmDataError();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logger.i("onPmFailure");
                if (callBackLoad != null) {
                    callBackLoad.getDataFail();
                }
            }
        });
    }


    @Override
    public void requestRTCToken(RolePlayRequesEntity rolePlayRequesEntity, final CallBackLoad callback) {
        // The psimId of the logged-in user is read before the null check and sent with the token
        // request.
        String psimId = UserBll.getInstance().getMyUserInfoEntity().getPsimId();

        // With no http manager the method does nothing, and the callback is never called.
        if (mRolePlayerHttpManager!=null){
            mRolePlayerHttpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL, rolePlayRequesEntity.getLiveHttpAction(), stringParseInt(rolePlayRequesEntity.getLiveId(),"rolePlayRequesEntity.getLiveId()"), stringParseInt(rolePlayRequesEntity.getBizId(),"rolePlayRequesEntity.getBizId()"),
                    psimId, rolePlayRequesEntity.getGroupId(), rolePlayRequesEntity.getInteractionId(),

                    new HttpCallBack(true) {
                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            if (callback != null) {
                                logger.i("requestRTCToken onPmError");
                                callback.pmDataError();
                            }
                        }

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            logger.i("requestRTCToken onPmSuccess");
                            // A success without a JSON body fires no callback at all.
                            if (jsonObject != null) {
                                // optString gives its default instead of throwing when the
                                // response has no token key, so the callback always receives a
                                // string.
                                String rtcToken = jsonObject.optString("token");

                                if (callback != null) {
                                    callback.getDataSuccess(rtcToken);
                                }
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            logger.i("requestRTCToken onPmFailure");
                            if (callback != null) {
                                callback.getDataFail();
                            }
                        }
                    });
        }


    }

    /**
     * Returns the int for a numeric string, such as 42 for "42". Null or non-numeric input such as
     * "12a" throws inside Integer.valueOf; the method logs it under logName and returns 0.
     */
    int stringParseInt(String s, String logName) {
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
            Loger.i("RolePlayerPagerThree", logName + " String数据转化Int失败,默认返回0" + s);
        }
        return 0;
    }
}
