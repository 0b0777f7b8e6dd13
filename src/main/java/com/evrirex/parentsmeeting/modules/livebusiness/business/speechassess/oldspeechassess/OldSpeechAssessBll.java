/*
 * Runs one old-style speech assessment and submits its score. initSpeechAssess resets a cache
 * directory, records the start time and starts the engine. submitAnswer turns the engine result
 * into a request. Group classes get a VoiceTestEntity posted as JSON, and other classes get a JSON
 * payload sent through OldSpeechAssessHttpManager. Both paths share one callback, which clears the
 * submit flag and sets the kill flags on success, failure and error. On success it also shows the
 * gold toast, posts a GoldCoinEvent and records the receive log.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess;

import android.content.Context;

import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http.GroupClassHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http.OldSpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.utils.EngForceSubmit;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音测评（旧测评）
 *
 */
public class OldSpeechAssessBll extends SpeechAssessBll {

    /**
     * Passed to EngForceSubmit and sendSpeechEvalResult2; it chooses how the force flag and the
     * result request are built.
     */
    private boolean mIsNewArts;

    /**
     * 测评传输类
     */
    private VoiceTestEntity mVoiceTestEntity;

    /**
     * Created lazily on the first non-group submit and reused for later ones.
     */
    private OldSpeechAssessHttpManager mHttpManager;


    public OldSpeechAssessBll(Context mContext, LiveGetInfo mGetInfo, LiveViewAction mLiveViewAction, LiveHttpAction httpAction, Boolean isNewArts) {
        super(mContext, mGetInfo, mLiveViewAction, httpAction, true);
        mIsNewArts = isNewArts;
    }

    @Override
    public void initSpeechAssess(){
        // The answer timer starts here; submitAnswer measures entranceTime and entranceTimeLog
        // from this value.
        startAnswerTime = System.currentTimeMillis();
        dir = LiveCacheFile.geCacheFile(mContext, "speechAssess");
        // The whole directory is deleted and then recreated, so files left by an earlier
        // assessment never carry over.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The English flag is true only when isArts equals 1.
        isEnglish = mGetInfo.getIsArts() == 1;
        initSpeechAssessLib();
        start();
    }

    @Override
    protected void submitAnswer(final ResultEntityDelegate resultEntity) {
        // While isSubmit is set, a second submit is refused with a toast; each callback clears the
        // flag again.
        if (isSubmit) {
            showToast("正在提交中");
            return;
        }
        if (isGroupClass()) {
            // Skipped quietly when no RTCVideoAction is registered for this context.
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.updateAssessmentMode(false, true);
            }
        }
        final int score = resultEntity.getScore();
        List<PhoneScoreDelegate> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        String nbest = "";
        // Builds word:score pairs joined by commas; for example, "hi" 80 and "you" 90 give
        // "hi:80,you:90", and an empty list gives "".
        for (int i = 0; i < lstPhonemeScore.size(); i++) {
            PhoneScoreDelegate phoneScore = lstPhonemeScore.get(i);
            nbest += phoneScore.getWord() + ":" + phoneScore.getScore();
            if (i != lstPhonemeScore.size() - 1) {
                nbest += ",";
            }
        }
        // Despite its name this is a JSONObject, whose single key "1" holds the whole answer
        // object.
        JSONObject jsonArray = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            // A separate try means a failure here is only reported and the rest of the payload is
            // still built.
            try {
                //        本地记录答题时间
                jsonObject.put("entranceTimeLog", startAnswerTime + "," + System.currentTimeMillis());
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException("SpeechAssessBll", e));
            }
            // Elapsed whole seconds since initSpeechAssess; 12345 ms elapsed truncates to 12.
            jsonObject.put("entranceTime", (int) ((System.currentTimeMillis() - startAnswerTime) / 1000));
            jsonObject.put("score", score);
            JSONObject jsonObject3 = new JSONObject();
            // The one engine score fills cont_score, pron_score and total_score alike.
            jsonObject3.put("cont_score", score);
            jsonObject3.put("level", resultEntity.getLevel());

            JSONArray jsonArray2 = new JSONArray();
            // The whole nbest string is put in as a single array element, not one element per
            // word.
            jsonArray2.put(nbest);
            jsonObject3.put("nbest", jsonArray2);
            jsonObject3.put("pron_score", score);
            jsonObject3.put("total_score", score);
            jsonObject.put("detail", jsonObject3);
            jsonArray.put("1", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The group path parses this string with Integer.valueOf, so it must be numeric there.
        String isForce = EngForceSubmit.getSubmit(mIsNewArts, isForceEnd);
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success stops the engine and the countdown, and marks the submit done.
                killSpeechAssess = true;
                killCountTime = true;
                isSubmit = false;
                mSubmitSucess = true;
                JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                if (responseObj == null) {
                    showToast("服务端返回结束页数据是空");
                    return;
                }

                // The toast view is created once and reused on later submits.
                if (goldEnergyToastView == null) {
                    goldEnergyToastView = new GoldEnergyToastStarLevelView(mContext, mLiveViewAction, mGetInfo, true, 0);
                }
                boolean isArts = mGetInfo.getIsArts() == 1;
                //小组讨论选人
                startGroupClassRollCall(score);
                boolean isGroupTalk = isGroupClass();
                goldEnergyToastView.createGoldToastView(responseObj, isGroupTalk, isArts, isForceEnd);
                notifyRolePlay(mQuestionEntity.getInteractIds(), true);
                if (isForceEnd) {
                    // On a forced end, the result display is taken down after a delay instead of
                    // staying up.
                    goldEnergyToastView.removeCurrentResultShowDelay();
                }

                // optInt gives 0 when "gold" is missing, and that value goes into the
                // GoldCoinEvent with the plan id.
                mGold = responseObj.optInt("gold");
                updateAchiveInfo(responseObj);
                SpeechAssessLog.receive(mContext, mInteractId);
                EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), mGold));

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                isSubmit = false;
                killSpeechAssess = true;
                killCountTime = true;
                // When the question is already answered, this message replaces the server's own
                // message.
                if(mQuestionEntity.getIsAnswer() == 1){
                    showToast("已作答");
                }else {
                    showToast(msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                isSubmit = false;
                killSpeechAssess = true;
                killCountTime = true;
                if(mQuestionEntity.getIsAnswer() == 1){
                    showToast("已作答");
                }else {
                    showToast(responseEntity.getErrorMsg());
                }
            }
        };
        // Group classes post a VoiceTestEntity; all others send the JSON payload built above.
        if (is1v2GroupClass()){
            submitVoiceTest(score,Integer.valueOf(isForce),resultEntity.getSpeechDuration(),callBack);
        }else{
            if (mHttpManager == null) {
                mHttpManager = new OldSpeechAssessHttpManager(mLiveHttpAction);
            }
            // Sends the first page's source ids, the plan id and the serialized answer object.
            mHttpManager.sendSpeechEvalResult2(mIsNewArts, mQuestionEntity.getPageList().get(0).getSourceIds(),
                    mGetInfo.getId(), jsonArray.toString(), isForce, callBack);
        }

    }

    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * 上报（1v2）测评服务数据
     */
    private void submitVoiceTest(int score, int isForce, double speechDuration, HttpCallBack callBack) {
        // A new entity is built on every call, replacing any earlier one.
        logger.d("submitVoiceTest");
        mVoiceTestEntity = new VoiceTestEntity();
        mVoiceTestEntity.setInteractionId(mQuestionEntity.getInteractIds());
        mVoiceTestEntity.setPackageId(mQuestionEntity.getPackageId());
        mVoiceTestEntity.setCourseWareId(mQuestionEntity.getCourseWareId());
        mVoiceTestEntity.setInteractType(mQuestionEntity.getInteractType());
        List<CourseWarePageEntity> pageList = mQuestionEntity.getPageList();
        String pageIds = "";
        // Only the first page is used, so pageIds is that page's id, or "" when there are no
        // pages.
        if(pageList!=null && !pageList.isEmpty()){
            List<VoiceTestEntity.AnswerItem> answerItemList = new ArrayList<>();
            VoiceTestEntity.AnswerItem answerItem = new VoiceTestEntity.AnswerItem();
            answerItemList.add(answerItem);
            CourseWarePageEntity courseWarePageEntity = pageList.get(0);
            answerItem.setAnswer(courseWarePageEntity.getSpeechContent());
            answerItem.setPageId(courseWarePageEntity.getId());
            pageIds = pageIds + answerItem.getPageId();
            mVoiceTestEntity.setTestAnswerItem(answerItemList);
        }
        mVoiceTestEntity.setPageIds(pageIds);
        // The plan id and stuCouId must be numeric strings, or parsing throws
        // NumberFormatException.
        mVoiceTestEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        mVoiceTestEntity.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        // Group id and class id fall back to 0 when the sub-group or student info is absent.
        mVoiceTestEntity.setGroupId(mGetInfo.getSubGroupEntity() != null?mGetInfo.getSubGroupEntity().getGroupId():0);
        mVoiceTestEntity.setClassId(mGetInfo.getStudentLiveInfo() != null?Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()):0);
        mVoiceTestEntity.setIsForce(isForce);
        mVoiceTestEntity.setPlayMode(2);

        mVoiceTestEntity.setAnswerTimeDuration(speechDuration);
        List<VoiceTestEntity.AnswerItem> testAnswerItem = mVoiceTestEntity.getTestAnswerItem();
        // Score and id 1 go on the first answer item; with no pages the list is null and stays
        // null.
        if(testAnswerItem!=null && !testAnswerItem.isEmpty()){
            VoiceTestEntity.AnswerItem answerItem = testAnswerItem.get(0);
            answerItem.setScore(score);
            answerItem.setId(1);
        }
        mVoiceTestEntity.setTestAnswerItem(testAnswerItem);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The whole entity is serialized to JSON and sent as the single "data" body parameter.
        httpRequestParams.addBodyParam("data", JsonUtil.toJson(mVoiceTestEntity));
        mLiveHttpAction.sendPostDefault(GroupClassHttpConfig.LIVE_HTTP_SUBMIT_VOICE_TEST, httpRequestParams, callBack);
    }
}
