/*
 * Runs one courseware light interaction: it takes the first question of the first page, shows its
 * options with an entrance animation, submits the tapped option or a forced empty answer, then
 * shows the result and animates out. The constructor validates the question, and initView must
 * build the view before loadCourseWare, because initOptions only fills and attaches the option
 * views when that view exists. Taps and forced collection both go through postUserAnswer. That
 * submits through the base listener, and the request body comes from getSubmitAnswerData. The
 * submit callbacks then either show the result and close, or re-enable the buttons.
 * mCurrentSelectedPosition, mStyleType, isPopForce and the isClosing lock are shared across these
 * steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.LightAnswerClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.LightQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer.LightAnswerAnimUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer.LightAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻互动 -- 未来课件
 */
public class LightChoicePager extends QuestionAnswerBasePager implements QuestionAnswerPager, LightAnswerClickListener {

    /**
     * Used as the tag when answerResult logs a failure to play the result sound.
     */
    private static final String TAG = "LightChoicePager";

    protected LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;

    /**
     * 整个View上面的布局
     */
    protected View view;

    private LightQuestionAnswerView lightQuestionAnswerView;
    /**
     * Zero-based index of the tapped option, or -1 for none; it is submitted as index + 1 and
     * picks the close delay in answerResult.
     */
    private int mCurrentSelectedPosition = -1;
    /**
     * Set to -1 when nothing can be shown, to 1 for text options taken from answerDescribe, and to
     * 2 for the two fixed options "1" and "2".
     */
    private int mStyleType = -1;
    /**
     * Must equal the id of the first interaction, otherwise mQuestionInfo stays null; it is also
     * sent as pointIds and pointId.
     */
    private int mDotId;

    /**
     * Request built by the last getSubmitAnswerData call; the success and failure paths pass it to
     * checkIsAnswerQuestion for logging.
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;
    /**
     * Set once a forced collection starts, so a failed submit then closes the view instead of
     * letting the student retry.
     */
    private AtomicBoolean isPopForce = new AtomicBoolean(false);

    /**
     * 课件页 ids
     */
    private String mPageIds;

    private boolean isClassPk;
    /**
     * JSON text of the question's answerDescribe, sent only to the show log.
     */
    private String optionsInfo;

    /**
     * 关闭轻问答动画的锁
     */
    private boolean isClosing;
    /**
     * Passed to every visibilityAnim call; cancelAnimator removes the listeners of each entry,
     * cancels it and clears the list.
     */
    private List<Animator> mAnimatorList;

    /**
     * Passed to lightQuestionAnswerView.init with the options; getLightAnswerView indexes it by
     * the tapped position.
     */
    private List<LightAnswerView> mLightAnswerViews;

    private QuestionInfo mQuestionInfo;
    /**
     * Start of answering, in seconds, so the commit log reports elapsed whole seconds.
     */
    private long mStartDoTime;

    public LightChoicePager(BaseLivePluginDriver baseLivePluginDriver,
                            ILiveRoomProvider liveRoomProvider,
                            CourseWarePageEntity courseWarePageEntity,
                            String interactId) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, interactId);
        mPageIds = courseWarePageEntity.getPageIds();
        // Read before initQuestionInfo, which compares it with the question id.
        mDotId = courseWarePageEntity.getDotId();
        initQuestionInfo();
        mLightAnswerViews = new ArrayList<>();
    }

    /**
     * Keeps the first interaction of the first page only if it exists and its id matches mDotId;
     * every failed check logs and returns, leaving mQuestionInfo null.
     */
    private void initQuestionInfo() {
        // Created before any early return, so the animation list exists even when the data is
        // rejected.
        mAnimatorList = new ArrayList<>();

        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        if (pageList == null || pageList.size() == 0) {
            mLogtf.d("轻问答数据异常：pageList == null || pageList.size() == 0");
            return;
        }

        CourseWarePageEntity.PageListBean pageListBean = pageList.get(0);
        if (pageListBean == null) {
            mLogtf.d("轻问答数据异常：pageListBean == null");
            return;
        }

        List<QuestionInfo> interactList = pageListBean.getInteractList();
        if (interactList == null || interactList.size() == 0) {
            mLogtf.d("轻问答数据异常：interactList == null || interactList.size() == 0");
            return;
        }

        QuestionInfo questionInfo = interactList.get(0);
        // For example, if mDotId is 12 and the interaction id is 13, nothing is kept and later
        // initOptions returns at once.
        if (mDotId != questionInfo.getId()) {
            mLogtf.d("轻问答数据异常：mDotId != questionInfo.getId()");
            return;
        }

        mQuestionInfo = questionInfo;
    }

    @Override
    public void initView() {
        lightQuestionAnswerView = new LightQuestionAnswerView(mContext, mLogtf);
        view = lightQuestionAnswerView.getInflateView();
    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();

        // Must run before showLightAnswer, because it sets the mStyleType that showLightAnswer
        // checks.
        initOptions();

        showLightAnswer(true);
        this.loadSuccessTime = System.currentTimeMillis();
    }

    /**
     * @param visible
     * @description 开启或者关闭轻问答
     */
    private void showLightAnswer(boolean visible) {
        if (visible) {
            // mStyleType stays -1 when initOptions found no question info or no supported options,
            // and then nothing is shown.
            if (mStyleType == -1) {
                return;
            }
            // Clears the base submit flags so that a tap can submit again each time the question
            // is shown.
            setIsSubmitting(false);
            setSubmitIsSuccess(false);
            mStartDoTime = System.currentTimeMillis() / 1000L;
            if (lightQuestionAnswerView != null) {
                lightQuestionAnswerView.hideInputMode();
            }
            hintMediaController();
            startAnim();
            mLogtf.d("展示轻问答动画");

            // Load is logged only after the style check has passed, so questions that are not
            // shown send no load log.
            FutureCourseWareSnoLog.snoLoad(getDlLogger(), interactId, false, 0L, "");
        } else {
            mLogtf.d("轻问答强制收题");
            forcePostAnswer();
        }
    }

    private void startAnim() {
        if (view == null) {
            return;
        }
        setViewsVisibility(true);
        // Buttons stay disabled for the whole entrance animation and are enabled in
        // onAnimationEnd.
        setLightAnswerClickable(false);

        // 58dp is the slide distance; the same call with false as the last argument is the exit
        // animation in closeView and onDestroy.
        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setLightAnswerClickable(true);
                FutureCourseWareSnoLog.snoShow(getDlLogger(), interactId, true, mStyleType + "", optionsInfo);
            }
        }, true);

        mLogtf.d("轻问答：startAnim");
    }

    /**
     * Does nothing when initView has not run, so no forced submit is sent.
     */
    private void forcePostAnswer() {
        if (view == null) {
            return;
        }

        // Set before submitting so that httpFailed already sees a forced collection.
        isPopForce.set(true);
        // The null option makes postUserAnswer show the teacher-ended toast in live mode;
        // parseAnswerInfo still sends any position tapped earlier, or "" if none.
        postUserAnswer(null, 1);
    }

    private void initOptions() {
        if (mQuestionInfo == null) {
            return;
        }
        // Loading is logged only when a question exists.
        FutureCourseWareSnoLog.snoLoading(getDlLogger(), interactId, 0, 0, "", "");

        mCurrentSelectedPosition = -1;
        mStyleType = mQuestionInfo.getAnswerShowType();

        List<String> options = null;
        List<String> answerDescribe = mQuestionInfo.getAnswerDescribe();
        // A text style with no option texts cannot be drawn, so it is treated like a missing
        // question.
        if (mStyleType == 1 && answerDescribe == null) {
            //文字类型且没有选项内容
            mLogtf.d("mStyleType == 1 && options == null，文本类型且没有选项内容");
            mStyleType = -1;
            return;
        }

        if (mStyleType == 1) {
            optionsInfo = JsonUtil.GsonString(answerDescribe);
            options = answerDescribe;
            mLogtf.d("文字类型互动点");
        } else if (mStyleType == 2) {
            // For the fixed-option style the description is optional and only goes into
            // optionsInfo for logging.
            if (answerDescribe == null) {
                optionsInfo = "[]";
            } else {
                optionsInfo = JsonUtil.GsonString(answerDescribe);
            }

            options = new ArrayList<>(2);
            options.add("1");
            options.add("2");

            // Overwrites the question's answerDescribe, so a second initOptions call on the same
            // question would log optionsInfo as ["1","2"].
            mQuestionInfo.setAnswerDescribe(options);
            mLogtf.d("小猴类型互动点");
        } else {
            mLogtf.d("不支持的互动点类型");
            // Any style other than 1 or 2 shows an update prompt and hides the question.
            XesToastUtils.showToast("当前版本不支持新功能,请更新至最新版。");
            mStyleType = -1;
            return;
        }

        if (lightQuestionAnswerView != null) {
            lightQuestionAnswerView.init(mLightAnswerViews, options, mStyleType, this);

            // The options only appear once the view is added to the live room in its own region.
            liveRoomProvider.addView(baseLivePluginDriver, lightQuestionAnswerView, "course_ware_view", lightQuestionAnswerView.getLiveViewRegion());
        }
    }

    /**
     * Submission is driven by the base-class listener; with no listener set, nothing is sent and
     * the buttons stay disabled.
     */
    public void questionNativeAnswerSubmit(int isForce) {
        if (questionAnswerSubmitNotifyListener != null) {
            mLogtf.d("轻问答：提交，isForce = " + isForce);
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, false);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        // Returns null when the base JSON cannot be built; the caller then has no request to send.
        JSONObject answerInfo = getSubmitFutureCourseInfo(isForce);
        if (answerInfo == null) {
            return null;
        }
        // The submit address comes from the plugin's init config under "submitCourseWareV2" and is
        // saved with the answer before the request object is built.
        String mSubmitCourseWare_v2 = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        saveAnswerState(mSubmitCourseWare_v2, answerInfo);
        //构造一个互动答案类，用来记录题目提交时的时间记录
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(mSubmitCourseWare_v2, answerInfo);
        return featureAnswerRequestInfo;
    }

    private JSONObject getSubmitFutureCourseInfo(int isForce) {
        JSONObject answerInfo = getBaseJson(isForce);
        if (answerInfo == null) {
            return null;
        }

        try {
            // pointIds goes in as a string here, while pointId inside testAnswer is numeric.
            answerInfo.put("pointIds", String.valueOf(mDotId));
            parseAnswerInfo(isForce, answerInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerInfo;
    }

    /**
     * 点题 答案数据格式:JSONObject answerInfo
     */
    private void parseAnswerInfo(int isForce, JSONObject answerInfo) {
        // For example, a tap on the third option gives userAnswer {"0":"3"}, and testAnswer is
        // stored as the string of [{"id":1,"pageId":…,"pointId":dot,"userAnswer":{"0":"3"}}].
        JSONArray testAnswer = new JSONArray();

        /** 先创建一个JSONObject{ }： */
        JSONObject answerResult = new JSONObject();
        /** 先创建一个JSONObject{ }： */
        JSONObject userChoiceAnswer = new JSONObject();

        /**单选 通用 userAnswer 解析*/
        try {
            String alternative = "";
            if (mCurrentSelectedPosition != -1) {
                alternative = String.valueOf(mCurrentSelectedPosition + 1);
            }
            userChoiceAnswer.put("0", alternative);
            // The array holds the object itself, so the fields added after this line still appear
            // when toString runs below.
            testAnswer.put(answerResult);
            answerResult.put("id", 1);
            answerResult.put("pageId", valueOfInteger(mPageIds));
            answerResult.put("pointId", mDotId);
            answerResult.put("userAnswer", userChoiceAnswer);
            answerInfo.put("isForce", isForce);
            answerInfo.put("testAnswer", testAnswer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交收题 无动画
     */
    @Override
    public void submitDataForce() {
        // Runs the forced collection path of showLightAnswer, which submits and plays no entrance
        // animation.
        showLightAnswer(false);
    }

    @Override
    public void onClick(int position, String option) {
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), interactId, 0);

        // Disabling all buttons first blocks a second tap while the request is pending.
        setLightAnswerClickable(false);

        // Stored before submitting because parseAnswerInfo reads it when the request body is
        // built.
        mCurrentSelectedPosition = position;
        postUserAnswer(option, 0);
        mLogtf.d("轻问答 点击互动点：position == " + position + " ; option == " + option);
    }

    private void postUserAnswer(String selectedOption, int isForce) {
        // One submission at a time; a second call while the flag is set is dropped.
        if (getIsSubmitting()) {
            return;
        }

        // The toast shows only during a live lesson when the teacher forces collection and no
        // option was passed.
        if (!isPlayBack && TextUtils.isEmpty(selectedOption) && isForce == 1) {
            XesToastUtils.showToast("老师已结束作答");
        }

        // When the visitor login dialog is shown, nothing is submitted; the buttons are re-enabled
        // and the view closes.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            mLogtf.d("未登录");
            setLightAnswerClickable(true);
            closeView();
            return;
        }

        questionNativeAnswerSubmit(isForce);
    }

    /**
     * 设置view 填充选项后的可见性
     *
     * @param visible
     */
    private void setViewsVisibility(boolean visible) {
        for (LightAnswerView lightAnswerView : mLightAnswerViews) {
            lightAnswerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 设置本地答案按钮是否可点击
     */
    private void setLightAnswerClickable(boolean clickable) {
        if (mLightAnswerViews == null || mLightAnswerViews.size() == 0) {
            return;
        }
        for (LightAnswerView lightAnswerView : mLightAnswerViews) {
            lightAnswerView.btnClickable(clickable);
        }
    }

    private LightAnswerView getLightAnswerView() {
        // Returns null when nothing is selected or the index is beyond the option views, for
        // example position 2 with only two views.
        if (mLightAnswerViews == null || mCurrentSelectedPosition == -1 || mLightAnswerViews.size() <= mCurrentSelectedPosition) {
            return null;
        }

        return mLightAnswerViews.get(mCurrentSelectedPosition);
    }

    /**
     * 互动点提交成功
     *
     * @param responseEntity
     * @param id
     * @param isForce        是否是强制提交
     */
    @Override
    public void submitSuccess(JSONObject responseEntity, int id, int isForce) {
        super.submitSuccess(responseEntity, id, isForce);
        // Logs the submit outcome and the seconds spent answering before the response is
        // inspected.
        boolean checkIsAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo, responseEntity);
        FutureCourseWareSnoLog.snoSubmit(getDlLogger(), interactId, "Y", System.currentTimeMillis() - requestStartTime, false, "", isForce, checkIsAnswerQuestion);
        FutureCourseWareSnoLog.snoCommit(getDlLogger(), interactId, System.currentTimeMillis() / 1000L - mStartDoTime, isForce == 1);

        // A missing response or a missing contiRight block closes the view with no sound and no
        // result shown.
        if (responseEntity == null) {
            mLogtf.d("轻问答：提交返回数据为null");
            closeView();
            return;
        }
        JSONObject contiRight = responseEntity.optJSONObject("contiRight");
        if (contiRight == null) {
            mLogtf.d("轻问答：提交返回数据contiRight为null");
            closeView();
            return;
        }

        int num = contiRight.optInt("num");
        int effectLevel = contiRight.optInt("effectLevel");
        int rightLabel = contiRight.optInt("rightLabel");

        int gold = responseEntity.optInt("gold");
        int energy = responseEntity.optInt("energy");
        int isRight = responseEntity.optInt("isRight");
        // Defaults to -1 so a missing field never shows the gold tip; the tip needs a live lesson,
        // a right answer and releaseGold exactly 0.
        int releaseGold = responseEntity.optInt("releaseGold", -1);

        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setGold(gold);
        achievementEntity.setEnergy(energy);

        achievementEntity.setContiRights(num);
        achievementEntity.setEffectLevel(effectLevel);
        achievementEntity.setRightLabel(rightLabel);

        mLogtf.d("轻问答 提交成功" +
                "，num = " + num +
                " ;effectLevel = " + effectLevel +
                " ;rightLabel = " + rightLabel +
                " ;gold = " + gold +
                " ;energy = " + energy +
                " ;isRight = " + isRight);

        if (!isPlayBack && isRight == 1 && releaseGold == 0) {
            GoldCtrl.showTip(liveRoomProvider);
        }

        answerResult(isRight == 1, achievementEntity);
    }

    /**
     * 互动点提交失败
     *
     * @param HttpCode
     * @param errorMsg
     */
    @Override
    public void submitFailure(int HttpCode, String errorMsg) {
        // Both failure callbacks share httpFailed and differ only in their log text.
        mLogtf.d("轻问答：提交轻互动失败 submitFailure：" + errorMsg);
        httpFailed(errorMsg, HttpCode);
    }

    @Override
    public void submitError(int HttpCode, int state, String errorMsg) {
        mLogtf.d("轻问答：提交轻互动失败 submitError：" + errorMsg);
        httpFailed(errorMsg, HttpCode);
    }

    private void httpFailed(String errorMsg, int HttpCode) {
        // Re-enabling the buttons and clearing the submit flag lets the student tap again, except
        // during a forced collection, which closes the view.
        boolean checkIsAnswerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo);
        FutureCourseWareSnoLog.snoSubmit(getDlLogger(), interactId, "N", System.currentTimeMillis() - requestStartTime, false, "", HttpCode, checkIsAnswerQuestion);
        setLightAnswerClickable(true);
        setIsSubmitting(false);
        if (isPopForce.get()) {
            closeView();
        }

        mLogtf.d(errorMsg);
    }

    /**
     * 解析答案 结果( 音频 和 弹出提示 采用正确答案 )
     * 更新 整体页面的 不同按钮选项的状态 和 答案
     *
     * @param isRight
     * @param entity
     */
    private void answerResult(final boolean isRight, AchievementEntity entity) {
        FutureCourseWareSnoLog.snoReceiveResult(getDlLogger(), interactId);
        // With no selection, as in an empty forced submit, there is no achievement update, sound
        // or result mark; only the delayed close runs.
        if (mCurrentSelectedPosition != -1) {
            AchieveEventBridge.achieveUpdate(getClass(), 0, entity);
            try {
                playResultVoice(isRight);
            } catch (Exception e) {
                mLogtf.e(TAG, e);
                e.printStackTrace();
            }

            LightAnswerView lightAnswerView = getLightAnswerView();
            if (lightAnswerView != null) {
                lightAnswerView.showResultStatus(isRight,
                        entity.getGold(),
                        entity.getEnergy());
            }
        }

        ((Activity) mContext).getWindow().getDecorView().requestLayout();
        ((Activity) mContext).getWindow().getDecorView().invalidate();

        // The result stays visible 3500 ms after a tap and 500 ms otherwise before the exit
        // animation starts.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeView();
            }
        }, mCurrentSelectedPosition != -1 ? 3500 : 500);
    }

    /**
     * The sound pool is created on first use and reused; the task is kept so that stopResultVoice
     * can stop it.
     */
    private void playResultVoice(boolean isRight) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int resId = isRight ? R.raw.livebusiness_light_answer_right : R.raw.livebusiness_light_answer_fault;
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    /**
     * 动画 执行结束 需要调用removeView
     */
    @Override
    public void closeView() {
        // isClosing stops a second exit animation; it is reset only in the runnable posted by
        // removeLightAnswerView.
        if (isClosing) {
            return;
        }

        if (view == null) {
            return;
        }

        isClosing = true;

        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is removed only after the exit animation has ended.
                removeLightAnswerView();
            }
        }, false);

        mLogtf.d("轻问答 closeView");
    }

    /**
     * @description 从父容器中移除轻问答 并停止所有动画
     */
    private void removeLightAnswerView() {
        if (view == null) {
            return;
        }

        serviceAutoDisableLiveMessage(false);

        // Hiding the view, notifying the close listener and resetting the flags are posted to the
        // main handler; setSubmitIsSuccess(true) marks the question as done.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    XesLog.dt("FutureCourseWarePagerManager", "轻问答 view = null");
                    return;
                }

                view.setVisibility(View.GONE);

                setViewsVisibility(false);

                if (mCloseViewPagerListener != null) {
                    mCloseViewPagerListener.closeActionView();
                }

                isClosing = false;
                setSubmitIsSuccess(true);
                setIsSubmitting(false);
                mLogtf.d("轻问答 removeView");
            }
        });

        // These run at once, before the posted runnable, so the animators are cancelled before the
        // view is hidden.
        FutureCourseWareSnoLog.snoShow(getDlLogger(), interactId, false, null, null);
        cancelAnimator();
        mLogtf.d("removeLightAnswerView");
    }

    /**
     * 取消动画
     */
    private void cancelAnimator() {
        if (mAnimatorList == null) {
            return;
        }
        for (Animator animator : mAnimatorList) {
            // Listeners are removed first so that cancelling cannot fire onAnimationEnd again.
            animator.removeAllListeners();
            animator.cancel();
        }
        mAnimatorList.clear();
    }

    private void removeHandlerCallbacks() {
        // Drops every pending task, including the delayed closeView and a posted removal runnable
        // that has not run yet.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // If a close is already running, no second animation is started; pending tasks, the sound
        // and the option views are cleaned up at once.
        if (isClosing) {
            removeHandlerCallbacks();
            stopResultVoice();
            lightAnswersViewsDestroy();
            return;
        }

        if (view == null) {
            return;
        }
        // Taking the lock here makes later closeView calls return while the exit animation runs.
        isClosing = true;

        LightAnswerAnimUtils.visibilityAnim(mAnimatorList, view, XesDensityUtils.dp2px(58), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLogtf.d("onDestroy 轻问答关闭动画onEnd");
                removeHandlerCallbacks();

                removeLightAnswerView();
                cancelAnimator();

                stopResultVoice();

                lightAnswersViewsDestroy();
            }
        }, false);

        XesLog.dt("FutureCourseWarePagerManager", "轻问答 onDestroy");
    }

    private void stopResultVoice() {
        // Only a sound that has been played can be stopped; before any result there is no task.
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    private void lightAnswersViewsDestroy() {
        // Each option view gets its own onDestroy.
        for (LightAnswerView lightAnswerView : mLightAnswerViews) {
            lightAnswerView.onDestroy();
        }
    }

    @Override
    public void questionToastStartEvent(boolean canShow) {
        // The base start toast is shown only when isClassPk is true.
        if (isClassPk) {
            super.questionToastStartEvent(canShow);
        }
    }

    @Override
    public boolean showResultPager() {
        return false;
    }

    @Override
    public boolean showCloseToast() {
        return false;
    }

    @Override
    public boolean closeModeChange() {
        return false;
    }

    @Override
    public boolean closeForceSubmitFailureOrError() {
        return false;
    }

    @Override
    public void onModeChange() {
        super.onModeChange();
        // A mode change closes the question with the normal exit animation.
        closeView();
    }

    @Override
    public void setViewConfigSizeEntity() {
        // Uses the default courseware size instead of a per-question size.
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    private void hintMediaController() {
    }
}
