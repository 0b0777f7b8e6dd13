/*
 * Drives old-style playback questions for categories 1 and 40. showQuestion turns the incoming
 * VideoQuestionEntity into a QuestionEntity and a BigQuestionOneQuestionInfo, then opens a
 * multi-select page through PageManager, passing it the shared OldQuestionBusiness and
 * ResultPagerManager. For category 1 a voice answer flow may run first, and its switch callback
 * falls back to the normal page. The current question entity is kept so that reaching the stop
 * position, or a question-end event, closes the question once. closeQuestion collects and destroys
 * any voice module, broadcasts question_stop and clears the pending result display.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.entity.AnswerEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.BigQuestionOneQuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager.OldBigQuestionMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager.OldNormalMutilSelectPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer.OldQuestionVoiceAnswerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer.OldVoiceAnswerBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import java.util.List;

import org.json.JSONObject;

/**
 * 老版本 作用：题目和题目结果
 */
public class OldQuestionBackDriver extends LiveBackBaseBll {
    /**
     * Created lazily on the first category 1 or 40 question and then reused; it is passed to every
     * page and cleared in closeQuestion.
     */
    private ResultPagerManager resultPager;
    /**
     * Created on the first showQuestion and reused afterward; it wraps the HTTP manager for answer
     * requests.
     */
    private OldQuestionBusiness mBusiness;
    /**
     * The question currently shown; null means no question is open, which turns both close paths
     * into no-ops.
     */
    private VideoQuestionEntity videoQuestionEntity;
    /**
     * Playback position at which the question closes; only values above zero are acted on.
     */
    private long questionStopTime;
    /**
     * Voice answer module for the current category 1 voice question; null when none is active.
     */
    OldVoiceAnswerBaseBll voiceAnswerBll;

    public OldQuestionBackDriver(Activity context, LiveBackBll liveBll) {
        super(context, liveBll);
    }

    /**
     * Dispatches on vCategory: category 1 builds a choice or fill-in page, optionally after a
     * voice flow, and category 40 parses its config from JSON; other categories do nothing after
     * the entity and business are stored.
     */
    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionLiveEntity, VideoQuestionEntity entity, LiveBackBll.ShowQuestion showQuestion) {
        int vCategory = entity.getvCategory();
        this.videoQuestionEntity = entity;
        if (mBusiness == null) {
            mBusiness = new OldQuestionBusiness(getmHttpManager());
        }
        switch (vCategory) {
            case 1: {
                if (resultPager == null) {
                    resultPager = new ResultPagerManager(mContext, getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {
                        @Override
                        public void closeActionView() {

                        }
                    });
                }
                // Questions with roles, or of type "4", return here without opening any page,
                // after the result pager already exists.
                if (!TextUtils.isEmpty(entity.getRoles()) || "4".equals(entity.getvQuestionType())) {
                    logger.i("走人机start,拉取试题");
                    return;
                }
                // When isVoice is "1" the question goes through the voice module, whose
                // switchToOther callback ignores its arguments and opens the normal choice page
                // instead.
                if ("1".equals(entity.getIsVoice())) {
                    //语音评测题目
                    OldQuestionVoiceAnswerBll oldVoiceAnswerBll = new OldQuestionVoiceAnswerBll(mContext, liveGetInfo, getLiveViewAction(),getLiveHttpAction(), 2,contextLiveAndBackDebug);
                    // Kept so that closeQuestion can collect and destroy it later.
                    voiceAnswerBll = oldVoiceAnswerBll;
                    oldVoiceAnswerBll
                            .pubQuestion(TransformNormalQuestionUtils.transformCourseWareResponseEntity(entity), TransformNormalQuestionUtils.transformQuestionLiveEntity(entity), 0, new ISwitchToOther() {
                        @Override
                        public void switchToOther(JSONObject object, CourseWarePageResponseEntity voiceObj, int oldCourseware, int fixtype) {
                            showNormalQuestionPager(entity);
                        }
                    });
                } else {
                    showNormalQuestionPager(entity);
                }
                break;
            }
            case 40:
                if (resultPager == null) {
                    resultPager = new ResultPagerManager(mContext, getLiveViewAction(), liveGetInfo, new CloseViewPagerListener() {
                        @Override
                        public void closeActionView() {

                        }
                    });
                }
                // Category 40 carries its config as JSON in the url field; a bad JSON string or a
                // missing key goes to the crash report and no page opens.
                try {
                    String url = entity.getUrl();
                    JSONObject jsonObject = new JSONObject(url);
                    QuestionEntity videoEntity = new QuestionEntity();
                    videoEntity.setPlayMode(2);
                    videoEntity.setTestId(jsonObject.getString("testId"));
                    videoEntity.setInteractionId(jsonObject.getString("dotId"));
                    videoEntity.setPlanId(liveGetInfo.getId());
                    videoEntity.setGold(1);
                    videoEntity.setTime(entity.getEstimatedTime());
                    String srcType = jsonObject.getString("srcType");
                    BigQuestionOneQuestionInfo question = new BigQuestionOneQuestionInfo();
                    question.setChoiceType(jsonObject.getInt("choiceType"));
                    // choiceType 3 takes its option count from item_num and uses type 1; any other
                    // choice type is fixed at 4 options and type 2. For example
                    // {"choiceType":3,"item_num":5} gives 5 options of type 1.
                    if (question.getChoiceType() == 3) {
                        question.setNum(jsonObject.getInt("item_num"));
                        question.setType(1);
                    } else {
                        question.setNum(4);
                        question.setType(2);
                    }
                    // question_start is broadcast before the page is created.
                    PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
                    ArgumentSet mutilQuestionAS = new ArgumentSet();
                    mutilQuestionAS.set("entity", videoEntity);
                    // isPlayback 1 puts the page in playback mode.
                    mutilQuestionAS.set("isPlayback", 1);
                    mutilQuestionAS.set("getInfo", liveGetInfo);
                    mutilQuestionAS.set("business", mBusiness);
                    mutilQuestionAS.set("resultPager", resultPager);
                    mutilQuestionAS.set("srcType", srcType);
                    mutilQuestionAS.set("testData", entity.getAnswerDay());
                    mutilQuestionAS.set("questionInfo", question);
                    PageManager.get().createPage(OldBigQuestionMutilSelectPager.class, mutilQuestionAS);
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the normal page for vQuestionType "1" (choice) or "2" (answer list); any other type
     * returns without dispatching question_start or creating a page. The interaction id is left
     * empty on this path.
     */
    private void showNormalQuestionPager(VideoQuestionEntity entity) {
        BigQuestionOneQuestionInfo question = new BigQuestionOneQuestionInfo();
        QuestionEntity questionEntity = new QuestionEntity();
        questionEntity.setPlayMode(2);
        questionEntity.setTestId(entity.getvQuestionID());
        questionEntity.setInteractionId("");
        questionEntity.setPlanId(liveGetInfo.getId());
        questionEntity.setGold(1);
        questionEntity.setTime(entity.getEstimatedTime());
        if ("1".equals(entity.getvQuestionType())) {
            question.setType(2);
            int optionCount;
            // Choice type "1" yields four options, "2" the entity's question count, and anything
            // else one option. Labels come from 'A' plus the index, so 4 options give A, B, C and
            // D.
            if ("1".endsWith(entity.getChoiceType())) {
                optionCount = 4;
            } else if ("2".endsWith(entity.getChoiceType())) {
                optionCount = entity.getQuestionNum();
            } else {
                optionCount = 1;
            }
            String answer[] = new String[optionCount];
            for (int j = 0; j < answer.length; j++) {
                answer[j] = "" + (char) ((int) 'A' + j);
            }
            question.setNum(optionCount);
            // parseInt throws NumberFormatException for a non-numeric choice type.
            question.setChoiceType(Integer.parseInt(entity.getChoiceType()));
            questionEntity.setTestOption(answer);
            // The whole correct answer string is stored as a single element.
            String right[] = new String[1];
            right[0] = entity.getvQuestionAnswer();
            questionEntity.setRightAnswer(right);
        } else if ("2".equals(entity.getvQuestionType())) {
            // Each AnswerEntity adds its right answer in list order; the option count comes from
            // the question count, not from the list size.
            int optionCount = entity.getQuestionNum();
            List<AnswerEntity> answerList = entity.getAnswerEntityLst();
            question.setType(1);
            String right[] = new String[answerList.size()];
            for (int j = 0; j < answerList.size(); j++) {
                right[j] = answerList.get(j).getRightAnswer();
            }
            question.setNum(optionCount);
            questionEntity.setRightAnswer(right);
        } else {
            return;
        }
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_start);
        ArgumentSet mutilQuestionAS = new ArgumentSet();
        mutilQuestionAS.set("entity", questionEntity);
        mutilQuestionAS.set("isPlayback", 1);
        mutilQuestionAS.set("getInfo", liveGetInfo);
        mutilQuestionAS.set("business", mBusiness);
        mutilQuestionAS.set("resultPager", resultPager);
        mutilQuestionAS.set("srcType", entity.getSrcType());
        mutilQuestionAS.set("testData", entity.getAnswerDay());
        mutilQuestionAS.set("questionInfo", question);
        PageManager.get().createPage(OldNormalMutilSelectPager.class, mutilQuestionAS);
    }

    /**
     * Closes once when playback reaches questionStopTime; both fields are reset first so that
     * later ticks do not close again.
     */
    @Override
    public void onPositionChanged(long position) {
        if (questionStopTime > 0 && position >= questionStopTime) {
            if (videoQuestionEntity != null) {
                questionStopTime = 0;
                videoQuestionEntity = null;
                closeQuestion();
            }
        }
    }

    /**
     * The entity is cleared before closing, so a later position tick will not close the question a
     * second time.
     */
    @Override
    public void onQuestionEnd(VideoQuestionEntity questionEntity) {
        super.onQuestionEnd(questionEntity);
        if (videoQuestionEntity != null) {
            videoQuestionEntity = null;
            closeQuestion();
        }
    }

    /**
     * When a voice module exists, collectQuestion's callback, once invoked, also dispatches
     * question_stop and, for recorded lives, forces the result pager before clearing its delayed
     * display; the module is then destroyed and dropped. question_stop and result clearing also
     * run unconditionally below, so they happen even without a voice module.
     */
    private void closeQuestion() {
        if (voiceAnswerBll != null) {
            voiceAnswerBll.collectQuestion(null, new IStopQuestionSwichToOTher() {
                @Override
                public void stopQuestionSwichToOTher(JSONObject jsonObject, int fixtype) {
                    PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop);
                    // 同时关闭 resultPager 的弹框
                    if (OldQuestionBackDriver.this.resultPager != null) {
                        // 录播时强制关闭
                        if (OldQuestionBackDriver.this.liveGetInfo.isRecordedLive()) {
                            OldQuestionBackDriver.this.resultPager.isForce(true);
                        }
                        OldQuestionBackDriver.this.resultPager.removeCurrentResultShowDelayForSafe();
                    }
                }
            }, 1);
            voiceAnswerBll.onDestroy();
            voiceAnswerBll = null;
        }
        PageManager.get().dispatchAction("question_tag", QuestionActions.question_stop);
        // 关闭答题结果展示
        if (resultPager != null) {
            resultPager.removeCurrentResultShowDelayForSafe();
        }
    }

    /**
     * The categories this driver handles, matching the cases in showQuestion.
     */
    @Override
    public int[] getCategorys() {
        return new int[]{1, 40};
    }

}
