/*
 * Adapts the shared future-courseware pager manager to old live playback questions: interactive,
 * voice and Chinese voice questions. loadCourseWare asks BusinessFactory for an answer function
 * and an old-style answer pager, hands that pager the manager's course type, load type, old live
 * entity and listeners, then initialises its view and loads the courseware. Submit callbacks are
 * forwarded to that same pager; a successful submit also posts a result event on EventBus and
 * creates the result manager. The live entity and any switch listener are read when the pager is
 * built, so their setters must run before loadCourseWare for the pager to receive them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware;

import android.content.Context;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * description：老直播回放使用：
 * 1.互动题
 * 2.语音
 * 3.中文语音
 */
public class OldFutureCourseWarePagerManager extends FutureCourseWarePagerManager {

    /**
     * Old live question entity passed to each answer pager built in loadCourseWare; it stays null
     * unless setVideoQuestionLiveEntity runs before loading.
     */
    VideoQuestionLiveEntity videoQuestionLiveEntity;
    NewCourseSec mNewCourseSec;

    public OldFutureCourseWarePagerManager(Context context, LiveGetInfo mGetInfo, int courseType, Boolean isPlayBack, LiveAndBackDebug mLiveAndBackDebug) {
        super(context, mGetInfo, courseType, isPlayBack, mLiveAndBackDebug);
    }

    /**
     * 加载课件地址
     */
    @Override
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean showNotAnswerDetail) {
        // Stored first because showResultPager and the default voice switch listener later read
        // this field rather than a parameter.
        this.courseWarePageEntity = courseWarePageEntity;
        if (AppConfig.DEBUG){
            Loger.d("FutureCourseWarePagerManager","老直播回放试题信息："+JsonUtil.toJson(courseWarePageEntity));
        }
        // The answer function chooses the pager type here and, further down, whether a close
        // listener is attached.
        answerFunction = BusinessFactory.getQuestionAnswerFunction(this.courseWarePageEntity, showNotAnswerDetail);
        questionAnswerBasePager = BusinessFactory.getOldQuestionAnswerPager(answerFunction, mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        // With no pager for this answer function, nothing is configured, initialised or loaded.
        if (questionAnswerBasePager == null) {
            mLogtf.d("互动题未来课件获取答题器失败");
            return;
        }
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);
        questionAnswerBasePager.setVideoQuestionLiveEntity(videoQuestionLiveEntity);
        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);

        // Only answer functions 0, 1 and 4 get a listener that closes the whole view when the
        // pager asks; the other functions get no close listener from this method.
        if (answerFunction == 0 || answerFunction == 1 || answerFunction == 4) {
            questionAnswerBasePager.setCloseActionViewListener(new CloseViewPagerListener() {
                @Override
                public void closeActionView() {
                    closeView("closeActionView");

                }
            });
        }

        // The view is initialised before the courseware is loaded into it.
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
    }

    /**
     * 收课件
     */
    @Override
    public void closeCourseWare() {
        mLogtf.d("老直播 未来课件 开始收题");
        super.closeCourseWare();
    }

    /**
     * 提交课件试题成功时回调
     */
    @Override
    public void submitSuccess(JSONObject pageResults, int stableScore, boolean isLast) {
        mLogtf.d("老直播 课件答案提交成功");
        if (AppConfig.DEBUG){
            Loger.d("FutureCourseWarePagerManager","老直播回放 提交答案返回结果："+pageResults.toString());
        }
        // The pager updates its own state from the results first; the result page is then built
        // from the same results and score.
        questionAnswerBasePager.submitSuccess(pageResults, stableScore, isLast);
        showResultPager(pageResults, stableScore);
    }

    /**
     * 创建结果页
     */
    public void showResultPager(JSONObject pageResults, int stableScore) {
        // Notice type 112 with showResultView true announces, for this courseware's interaction
        // ids, that a result view is coming; it is posted before the result manager is created.
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setInteractionId(courseWarePageEntity.getInteractIds());
        questionResultEvent.setNoticeType(112);
        questionResultEvent.setShowResultView(true);
        EventBus.getDefault().post(questionResultEvent);

        // The arts flag travels as text, e.g. getIsArts() returning 1 gives grade "1".
        String grade = String.valueOf(mGetInfo.getIsArts());
        mLogtf.d("老直播 课件答案提交成功，开始创建结果页");
        createResultManager(stableScore, pageResults, grade);


    }

    /**
     * 提交课件试题失败时回调
     */
    @Override
    public void submitFailure(int stableScore, String strerror, boolean lastMode) {
        mLogtf.d("老直播 课件答案提交失败：" + strerror);
        questionAnswerBasePager.submitFailure(stableScore, strerror, lastMode);
    }

    @Override
    public void submitError(int score, int errorType, String error, boolean lastMode) {
        mLogtf.d("老直播 课件答案提交错误: " + error);
        questionAnswerBasePager.submitError(score, errorType, error, lastMode);

    }
    /*-------------------------------------------------------------------老直播使用内容------------------------------------------------*/

    public void setVoiceQuestionAnswerSwitchListener() {
        // Default switch handling removes the current pager's view, rebuilds a pager from the
        // stored courseWarePageEntity (the entity argument is not used) with showNotAnswerDetail
        // false, and adds the new view. Pagers built before this call keep the listener they were
        // given.
        this.questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
            @Override
            public void switchToOther(CourseWarePageEntity entity, int oldRequestType, int requestType) {
                // 移除当前答题器，重新加载课件并刷新布局
                mLiveViewAction.removeView(questionAnswerBasePager.getRootView());
                loadCourseWare(courseWarePageEntity, false);
                addView();
            }
        };
    }


    /**
     * Replaces the default switch handling with the caller's listener; it reaches only pagers
     * built by later loadCourseWare calls.
     */
    public void setVoiceQuestionAnswerSwitchListener(QuestionSwitchToOtherListener listener) {
        this.questionSwitchToOtherListener = listener;
    }

    //老直播实体类本体
    public void setVideoQuestionLiveEntity(VideoQuestionLiveEntity videoQuestionLiveEntity) {
        this.videoQuestionLiveEntity = videoQuestionLiveEntity;


    }

    public void setNewCourseSec(NewCourseSec mNewCourseSec) {
        this.mNewCourseSec = mNewCourseSec;
    }

}
