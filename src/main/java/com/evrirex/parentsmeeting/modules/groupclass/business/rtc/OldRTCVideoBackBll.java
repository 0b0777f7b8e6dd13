/*
 * Handles playback-mode question events for category 2000, switching on the question's packageAttr
 * string. For "7", the start path mutes the player fragment, collapses the pager spread and enters
 * assessment mode; the end path unmutes and leaves it. For "29" and "30", the start path flags the
 * pager and turns the question into a ShowPostEntity for a lazily built PlayBackShowStragegy,
 * which the end path closes and drops. Each of these UI steps is queued with post rather than run
 * inline. submitVoiceTest fills the shared mVoiceTestEntity, posts it as JSON and broadcasts the
 * returned gold with the score on EventBus, while getStuGoldCount copies a fetched gold count into
 * liveGetInfo and the pager.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import android.app.Activity;

import com.evrirex.common.entity.ReleaseedInfos;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.config.RTCVideoConfig;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.ShowPostEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity.VoiceTestEntity;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show.PlayBackShowStragegy;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StarAndGoldEntity;
import com.evrirex.parentsmeeting.modules.livevideo.event.ArtsAnswerResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OldRTCVideoBackBll extends RTCVideoBackBll {

    public OldRTCVideoBackBll(Activity mContext,LiveBackBll liveBackBll) {
        super(mContext, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // The trailing comma is legal Java and still yields a one-element array, so this handler
        // registers for category 2000 only.
        return new int[]{2000,};
    }


    @Override
    public void showQuestion(VideoQuestionEntity oldQuestion,final VideoQuestionEntity newQuestion, LiveBackBll.ShowQuestion showQuestion) {
        // A null new question is ignored and no runnable is posted.
        if (newQuestion == null) {
            return;
        }
        logger.d("showQuestion " + newQuestion.getTimePoint());
        String type = newQuestion.getPackageAttr();
        // Putting the constant first keeps a null packageAttr from throwing; it simply matches no
        // branch, as do types other than "7", "29" and "30".
        if ("7".equals(type)) {
            /**  课中跟读测评 */
            post(new Runnable() {
                @Override
                public void run() {
                    // The player fragment is looked up on each run through ProxUtil and may be
                    // absent, in which case muting is skipped but the pager and assessment updates
                    // still happen.
                    BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (basePlayerFragment != null){
                        basePlayerFragment.setMuteMode(true);
                    }
                    if(pager!=null){
                        pager.updateSpread(false);
                    }
                    // Paired with updateAssessmentMode(false, true) in onQuestionEnd for the same
                    // type.
                    updateAssessmentMode(true, true);
                }
            });
        } else if ("29".equals(type)) {
            // Same steps as the "30" branch: the pager is told a show is about to start before the
            // notice is built, and an empty JSONObject is passed.
            post(new Runnable() {
                @Override
                public void run() {
                    if(pager!=null){
                        pager.setWillStartShow(true);
                    }
                    JSONObject object = new JSONObject();
                    handleShowNotice(newQuestion, object);

                }
            });
        } else if ("30".equals(type)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if(pager!=null){
                        pager.setWillStartShow(true);
                    }
                    JSONObject object = new JSONObject();
                    handleShowNotice(newQuestion, object);
                }
            });
        }
    }

    @Override
    protected void handleShowNotice(VideoQuestionEntity videoQuestionEntity, JSONObject jObject) {
        // Any exception while building the entity, such as a non-numeric plan id, packageAttr or
        // page id, is caught and printed, so no show is prepared for that question.
        try{
            ShowPostEntity showPostEntity = new ShowPostEntity();
            showPostEntity.setPlanId(Integer.valueOf(liveGetInfo.getId()));
            showPostEntity.setInteractionId(videoQuestionEntity.getvQuestionID());
            showPostEntity.setCourseWareId(videoQuestionEntity.getCourseWareId());
            showPostEntity.setPackageId(videoQuestionEntity.getPackageId());
            showPostEntity.setDate(videoQuestionEntity.getDate());
            showPostEntity.setPackageAttr(Integer.valueOf(videoQuestionEntity.getPackageAttr()));
            showPostEntity.setBegintime(videoQuestionEntity.getBegintime());
            showPostEntity.setEndtime(videoQuestionEntity.getvEndTime());
            showPostEntity.setInteractType(videoQuestionEntity.getInteractType());
            if(liveGetInfo.getSubGroupEntity()!=null){
                showPostEntity.setGroupId(liveGetInfo.getSubGroupEntity().getGroupId());
            }
            // Marked 1 here, while submitVoiceTest marks its entity 2.
            showPostEntity.setIsPlayback(1);
            // page ids of the released infos, joined with commas
            String pageIds = "";
            // Example: page ids "3", "5" and "8" give "3,5,8"; a null or empty list leaves the
            // string empty.
            List<ReleaseedInfos> releaseInfos = videoQuestionEntity.getReleaseInfos();
            if (releaseInfos != null && !releaseInfos.isEmpty()) {
                for (int i = 0; i < releaseInfos.size(); i++) {
                    VoiceTestEntity.AnswerItem answerItem = new VoiceTestEntity.AnswerItem();
                    // Parsing to int and reading it back normalises each id, so "07" is joined as
                    // "7".
                    answerItem.setPageId(Integer.parseInt(releaseInfos.get(i).getPageId()));
                    if (i == releaseInfos.size() - 1) {
                        pageIds = pageIds + answerItem.getPageId();
                    } else {
                        pageIds = pageIds + answerItem.getPageId() + ",";
                    }
                }
            }
            showPostEntity.setPageIds(pageIds);
            // Created once and reused until onQuestionEnd closes it; the pager captured here is
            // the one the strategy keeps.
            if (showStragey == null) {
                showStragey = new PlayBackShowStragegy(mContext, this, pager, liveGetInfo);
            }
            showStragey.prepareShow(showPostEntity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onQuestionEnd(final VideoQuestionEntity videoQuestionEntity) {
        // A null question end is ignored.
        if (videoQuestionEntity == null) {
            return;
        }
        logger.d("onQuestionEnd " + videoQuestionEntity.getvEndTime());
        String type = videoQuestionEntity.getPackageAttr();
        if ("7".equals(type)) {
            /**  课中跟读测评 */
            post(new Runnable() {
                @Override
                public void run() {
                    BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (basePlayerFragment != null){
                        basePlayerFragment.setMuteMode(false);
                    }
                    // Undoes the assessment mode entered by the start path for type "7".
                    updateAssessmentMode(false, true);
                }
            });
        }else if ("29".equals(type)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (pager != null) {
                        pager.setWillStartShow(false);
                    }
                    // Closing and nulling forces handleShowNotice to build a fresh strategy, with
                    // the current pager, for the next show.
                    if (showStragey != null) {
                        showStragey.close();
                        showStragey = null;
                    }

                }
            });
        }else if ("30".equals(type)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (pager != null) {
                        pager.setWillStartShow(false);
                    }
                    if (showStragey != null) {
                        showStragey.close();
                        showStragey = null;
                    }

                }
            });
        }
    }

    @Override
    protected void submitVoiceTest(final int finalScore, int isForce, double answerTimeDuration) {
        logger.d("submitVoiceTest");
        // Fields are written into the shared mVoiceTestEntity in place; parse failures here are
        // not caught and propagate to the caller.
        mVoiceTestEntity.setPlanId(Integer.valueOf(liveGetInfo.getId()));
        mVoiceTestEntity.setBizId(3);
        mVoiceTestEntity.setStuCouId(Long.parseLong(liveGetInfo.getStuCouId()));
        // Group and class ids fall back to 0 when the sub-group or student live info is missing.
        mVoiceTestEntity.setGroupId(liveGetInfo.getSubGroupEntity() != null ? liveGetInfo.getSubGroupEntity().getGroupId() : 0);
        mVoiceTestEntity.setClassId(liveGetInfo.getStudentLiveInfo() != null ? Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()) : 0);
        mVoiceTestEntity.setIsForce(isForce);
        mVoiceTestEntity.setIsPlayback(2);
        mVoiceTestEntity.setPlayMode(2);
        mVoiceTestEntity.setAnswerTimeDuration(answerTimeDuration);
        List<VoiceTestEntity.AnswerItem> mAnswerItems = mVoiceTestEntity.getSpeechAnswerDetail();
        // Only the first answer item receives the score, sentence number 1 and id 1; a null or
        // empty list is sent unchanged.
        if (mAnswerItems != null && !mAnswerItems.isEmpty()) {
            VoiceTestEntity.AnswerItem answerItem = mAnswerItems.get(0);
            answerItem.setScore(finalScore);
            answerItem.setSentenceNo(1);
            answerItem.setId(1);
        }
        mVoiceTestEntity.setSpeechAnswerDetail(mAnswerItems);
        // The same list object is set as both the speech detail and the test answer items.
        mVoiceTestEntity.setTestAnswerItem(mAnswerItems);

        HttpRequestParams requestParams = new HttpRequestParams();
        // The whole entity is serialised into a single body field named "data".
        requestParams.addBodyParam("data", JsonUtil.toJson(mVoiceTestEntity));

        getmHttpManager().sendPostDefault(RTCVideoConfig.LIVE_HTTP_SUBMIT_VOICE_TEST, requestParams, new HttpCallBack() {


            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {

                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // getInt throws if "gold" is missing or not numeric, and the exception leaves
                // onPmSuccess, so no event is posted.
                int gold = jsonObject.getInt("gold");
                GroupClassAnswerResultEntity resultEntity = new GroupClassAnswerResultEntity();
                resultEntity.setType(200);
                resultEntity.setInteractType(mVoiceTestEntity.getInteractType());
                GroupClassAnswerResultEntity.Answer answer = new GroupClassAnswerResultEntity.Answer();
                // The event combines the server's gold with the locally computed score, not a
                // score echoed by the server.
                answer.setGold(gold);
                answer.setScore(finalScore);
                resultEntity.setMyAnswer(answer);
                EventBus.getDefault().post(new ArtsAnswerResultEvent(resultEntity));
            }

            @Override
            public void onPmFailure(Throwable e, String s) {
                // Failures get only the default handling, and no result event is posted.
                super.onPmFailure(e, s);
            }
        });
    }



    @Override
    protected void getStuGoldCount(){
        String stuId = liveGetInfo.getId();
        getCourseHttpManager().getStuGoldCount(stuId, "1", new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                StarAndGoldEntity entity = getCourseHttpResponseParser().parseStuGoldCount(responseEntity);
                // A null parse result leaves both the stored gold count and the pager unchanged.
                if (entity != null) {
                    liveGetInfo.setGoldCount(entity.getGoldCount());
                    pager.updateUserGold(entity.getGoldCount());
                }
            }
        });
    }
}
