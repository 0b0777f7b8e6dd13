/*
 * Implements the roleplay data source on LiveBusinessRolePlayerHttpManager. Each method turns the
 * string fields it needs into ints with stringParseInt, sends one request, and wraps the caller's
 * CallBackLoad in a CallBackHttp subclass. That base maps server errors to pmDataError and network
 * failures to getDataFail, while each onPmSuccess override decides what success delivers. Question
 * loading passes the raw response on. Result submission builds scores for the student's own
 * sentences only, then writes the server's gold, energy, score and streak fields back onto the
 * same RolePlayerEntity before returning it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote;

import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant.RoleplayConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.ITaskDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.SpeechAnswerEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 角色扮演的远程数据：经LiveBusinessRolePlayerHttpManager拉题、提交自己角色的得分、上报分组信息、取rtc令牌
 */
public class RolePlayInfoRemoteDataSource implements ITaskDataSource<RolePlayerEntity> {

    private final LiveBusinessRolePlayerHttpManager mRolePlayerHttpManager;

    public RolePlayInfoRemoteDataSource(LiveBusinessRolePlayerHttpManager rolePlayerHttpManager) {
        this.mRolePlayerHttpManager = rolePlayerHttpManager;
    }

    @Override
    public void getTaskDataAsyn(String url, RolePlayRequesEntity requesEntity, final CallBackLoad<RolePlayerEntity> callBack) {
        // Every numeric id is parsed here, so a null or non-numeric id is sent as 0 instead of
        // failing; pageIds alone stays a string.
        mRolePlayerHttpManager.requestQuestion(url, requesEntity.getLiveHttpAction(),
                stringParseInt(requesEntity.getBizId()), stringParseInt(requesEntity.getLiveId()),
                requesEntity.getInteractionId(), stringParseInt(requesEntity.getCourseWareId()),
                stringParseInt(requesEntity.getPackageId()), requesEntity.getPageIds(),
                stringParseInt(requesEntity.getIsPlayback()), new CallBackHttp(callBack) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // A missing body counts as a server data error, not a network failure; a
                        // present body is not parsed here and goes to getTestDataSuccess as the
                        // whole ResponseEntity.
                        if (responseEntity.getJsonObject() != null) {
                            callBack.getTestDataSuccess(responseEntity);
                        } else {
                            callBack.pmDataError();
                        }
                    }
                });
    }

    @Override
    public void getResultDataAsyn(String url, final RolePlayerEntity rolePlayerEntity, RolePlayRequesEntity requesEntity,
                                  final CallBackLoad callBack) {
        //只提交自己角色的句子
        List<SpeechAnswerEntity> speechAnswerEntities = new ArrayList<>();
        for (RolePlayerEntity.RolePlayerMessage message : rolePlayerEntity.getLstRolePlayerMessage()) {
            // Lines of other roles are skipped, so a player with no lines of their own submits an
            // empty list.
            if (!message.getRolePlayer().isSelfRole()) {
                continue;
            }
            SpeechAnswerEntity speechAnswerEntity = new SpeechAnswerEntity();
            // sentenceNo is the position plus one, e.g. position 0 is sent as sentence 1.
            speechAnswerEntity.setSentenceNo(message.getPosition() + 1);
            // Every sentence gets the same page id, taken from pageIds, which becomes 0 unless the
            // whole string parses as an int.
            speechAnswerEntity.setPageId(stringParseInt(requesEntity.getPageIds()));
            StringBuilder terms = new StringBuilder();
            for (PhoneScoreDelegate phoneScore : message.getLstPhoneScore()) {
                // A comma goes before every pair but the first, e.g. hello at 90 and world at 80
                // give "hello:90,world:80". The whole string becomes the only element of
                // termsScore.
                if (terms.length() > 0) {
                    terms.append(",");
                }
                terms.append(phoneScore.getWord()).append(":").append(phoneScore.getScore());
            }
            List<String> termsScore = new ArrayList<>();
            termsScore.add(terms.toString());
            speechAnswerEntity.setTermsScore(termsScore);
            speechAnswerEntity.setAccurateScore(message.getAccuracy());
            speechAnswerEntity.setFluencyScore(message.getFluency());
            speechAnswerEntity.setScore(message.getSpeechScore());
            speechAnswerEntity.setVoiceTime((int) message.getSelfValidSpeechTime());
            speechAnswerEntities.add(speechAnswerEntity);
        }
        Loger.i(RoleplayConstant.TAG, "提交结果:url = " + url + " requesEntity = " + requesEntity);
        mRolePlayerHttpManager.requestResult(url, requesEntity.getLiveHttpAction(), stringParseInt(requesEntity.getBizId()),
                stringParseInt(requesEntity.getLiveId()), requesEntity.getPlanTime(), stringParseInt(requesEntity.getClassId()),
                stringParseInt(requesEntity.getTeamId()), stringParseInt(requesEntity.getStuId()), requesEntity.getStuCouId(),
                requesEntity.getInteractionId(), stringParseInt(requesEntity.getCourseWareId()),
                stringParseInt(requesEntity.getPackageId()), requesEntity.getPageIds(), requesEntity.getRole(),
                speechAnswerEntities, stringParseInt(requesEntity.getIsPlayback()), stringParseInt(requesEntity.getIsForce()),
                (int) requesEntity.getAnswerTimeDuration(), new CallBackHttp(callBack) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // A null body becomes an empty object, so every optInt below reads 0 and
                        // success is still reported, with zero gold, energy and score.
                        JSONObject responseJson = responseEntity.getJsonObject() == null ? new JSONObject()
                                : (JSONObject) responseEntity.getJsonObject();
                        JSONObject contiRight = responseJson.optJSONObject("contiRight");
                        // Streak fields change only when contiRight is present; otherwise the
                        // entity keeps its earlier rightLabel and effectLevel.
                        if (contiRight != null) {
                            rolePlayerEntity.setRightLabel(contiRight.optInt("rightLabel"));
                            rolePlayerEntity.setEffectLevel(contiRight.optInt("effectLevel"));
                        }
                        rolePlayerEntity.setGoldCount(responseJson.optInt("gold"));
                        rolePlayerEntity.setEnergy(responseJson.optInt("energy"));
                        // A new RoleResultEntity replaces any earlier one on each submission,
                        // holding only the score.
                        RolePlayerEntity.RoleResultEntity roleResultEntity = new RolePlayerEntity.RoleResultEntity();
                        roleResultEntity.setScore(responseJson.optInt("score"));
                        rolePlayerEntity.setRoleResultEntity(roleResultEntity);
                        // The raw response is attached as well, and the entity passed in, not a
                        // copy, goes to getDataSuccess.
                        rolePlayerEntity.setResponseEntity(responseEntity);
                        callBack.getDataSuccess(rolePlayerEntity);
                    }
                });
    }

    @Override
    public void reportGroupDataAsyn(String url, LiveHttpAction liveHttpAction, String planId, String stuId, String bizId,
                                    String gender, String englishName, String iconUrl, CallBackLoad callBackLoad) {
        mRolePlayerHttpManager.reportGroupInfo(url, liveHttpAction, stringParseInt(planId), stringParseInt(stuId),
                stringParseInt(bizId), stringParseInt(gender), englishName, iconUrl, new CallBackHttp(callBackLoad) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        // Success carries null; the response body is not read.
                        callBackLoad.getDataSuccess(null);
                    }
                });
    }

    @Override
    public void requestRTCToken(RolePlayRequesEntity requesEntity, final CallBackLoad callBack) {
        // psimId comes from the signed-in user, not from requesEntity, and a null user info entity
        // would throw here.
        String psimId = UserBll.getInstance().getMyUserInfoEntity().getPsimId();
        // The URL is the fixed RTC_TOKEN_URL constant, not a caller argument as in the other three
        // requests.
        mRolePlayerHttpManager.getRTCToken(RoleplayConstant.RTC_TOKEN_URL, requesEntity.getLiveHttpAction(),
                stringParseInt(requesEntity.getLiveId()), stringParseInt(requesEntity.getBizId()), psimId,
                requesEntity.getGroupId(), requesEntity.getInteractionId(), new CallBackHttp(callBack) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // A null body still reports success, with an empty string as the token.
                        callBack.getDataSuccess(jsonObject == null ? "" : jsonObject.optString("token"));
                    }
                });
    }

    /**
     * 服务端错误回调pmDataError，网络失败回调getDataFail
     */
    private abstract static class CallBackHttp extends HttpCallBack {
        /**
         * Held raw because one subclass serves callbacks of every result type.
         */
        private final CallBackLoad callBack;

        CallBackHttp(CallBackLoad callBack) {
            super(false);
            this.callBack = callBack;
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            // The base handler runs first, then the caller is told once through pmDataError.
            super.onPmError(responseEntity);
            callBack.pmDataError();
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            // The base handler runs first, then the caller is told once through getDataFail.
            super.onPmFailure(error, msg);
            callBack.getDataFail();
        }
    }

    /**
     * 非数字的id按0提交
     */
    private static int stringParseInt(String s) {
        try {
            // Integer.parseInt throws on null, empty, non-digit or out-of-range input, and each of
            // these gives 0, e.g. "123" gives 123, while "12a" and "3000000000" both give 0.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
