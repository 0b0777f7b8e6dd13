/*
 * Shows a native answer view for a self-paced interactive question, turns the learner's answer
 * into a submit request, and shows a result page once the base pager reports the outcome. The
 * constructor builds the view and hooks its submit callback. loadSelfCourse puts the view into the
 * live room. The callback stores the answer and either checks for unanswered items or forces a
 * submit, which notifies the base pager's listener. getSubmitAnswerData packages the stored answer
 * with the config URL, and the submit callbacks log the outcome and build the result page or save
 * a retry log. closeCourseWare marks the question as collected, and destroy needs that flag before
 * it calls the destroy listener, which it does at most once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.pager;

import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerSelfBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view.QuestionSelfNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 自传互动题页面
 */
public class QuestionSelfPager extends QuestionAnswerSelfBasePager {

    /**
     * 互动题实体
     */
    protected QuestionEntity questionEntity;
    /**
     * 互动题对象
     *
     */
    private QuestionSelfNativeAnswerView questionSelfNativeAnswerView;
    /**
     * Tag for the debug logger built in the constructor.
     */
    private static final String TAG = "QuestionSelfPager";
    /**
     * 用户答案
     */
    private JSONObject userAnswerObj;
    /**
     * 强制提交标志
     */
    private AtomicBoolean mSubmitForce = new AtomicBoolean(false);

    /**
     * In this class it stays 0 and is only passed to createView as the index of the set to show.
     */
    protected int currentIndex = 0;
    /**
     * Set in loadSelfCourse and read in getSubmitAnswerData to work out how many seconds the
     * learner spent.
     */
    private long createTime;
    /**
     * Guards destroy so the destroy listener is notified at most once through that path.
     */
    private AtomicBoolean isDestroyAtomic = new AtomicBoolean(false);
    /**
     * Set only by closeCourseWare; destroy notifies the destroy listener only after this is true.
     */
    private AtomicBoolean isCloseCourseWareAtomic = new AtomicBoolean(false);
    /**
     * Replaced on each createResultManager call; closeCourseWare checks it to decide whether a
     * shown result page must be closed.
     */
    private FeatureResultManagerPager featureResultManagerPager;
    /**
     * The last request built, kept so that the success and failure logging can check what was
     * sent.
     */
    protected FeatureAnswerRequestInfo featureAnswerRequestInfo;

    /**
     * The order matters: questionEntity, interactId and mLogtf are all passed into the view, so
     * they must be set before initView runs.
     */
    public QuestionSelfPager(BaseLivePluginDriver baseLivePluginDriver,
            ILiveRoomProvider iLiveRoomProvider, QuestionEntity questionEntity, String type) {
        super(baseLivePluginDriver, iLiveRoomProvider, type);
        this.questionEntity = questionEntity;
        interactId = questionEntity.getInteractId();
        mLogtf = new DLLoggerToDebug(iLiveRoomProvider.getDLLogger(), TAG);
        initView();
        // A close of the result page ends in closeView with the reason "closeActionView".
        mCloseViewPagerListener = () -> closeView("closeActionView");
    }

    /**
     * 构造自传互动答题器对象
     *
     */
    @Override
    public void initView() {
        // Built once per pager with the size, playback flag, id, logger and room provider, and
        // only added to the screen later by loadSelfCourse.
        questionSelfNativeAnswerView = new QuestionSelfNativeAnswerView(mContext, 1, viewSizeEntity, isPlayBack,
                interactId, mLogtf, liveRoomProvider);
        questionSelfNativeAnswerView.setQuestionNativeAnswerListener((submitType, answerObj) -> {
            // The answer is stored before branching, so a later getSubmitAnswerData packages the
            // latest answer the view reported.
            userAnswerObj = answerObj;
            // 3: 确认提交, 4: 强制提交
            if (submitType == 3) {
                questionSelfCourseSubmitByNative();
            } else if (submitType == 4) {
                questionNativeAnswerSubmit(1);
            }
        });
    }

    /**
     * 显示答题器上当前的那套题
     */
    public void loadSelfCourse() {
        // Base loading comes first, then the view is created and stamped with createTime between
        // the loading and loaded logs, and last it is added under the key "course_ware_view" in
        // its own region.
        super.loadCourseWare();
        SelfQuestionLog.loading(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);
        questionSelfNativeAnswerView.createView(currentIndex, questionEntity);
        createTime = System.currentTimeMillis();
        SelfQuestionLog.loaded(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);
        SelfQuestionLog.show(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);
        mLogtf.d("自传互动题答题器 加载试题成功 mInteractId: " + questionEntity.getInteractId());
        liveRoomProvider.addView(baseLivePluginDriver, questionSelfNativeAnswerView, "course_ware_view",
                questionSelfNativeAnswerView.getLiveViewRegion());
    }

    /**
     * isForce is 0 for a learner's submit and 1 for a forced one; with no listener set, nothing is
     * submitted.
     */
    public void questionNativeAnswerSubmit(int isForce) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        // 隐藏软键盘
        if (questionSelfNativeAnswerView  != null) {
            // The keyboard is hidden before the answer is packaged.
            questionSelfNativeAnswerView.hideInputMode();
        }

        requestTime = System.currentTimeMillis();
        JSONObject jsonObject = getSubmitFutureCourseInfo(isForce, userAnswerObj);
        String selfSubmitUrl = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "suQuestionSubmitURLV2");
        // Both times are cut to whole seconds before subtracting: createTime 10,500 ms and now
        // 75,200 ms give 75 - 10 = 65, although exactly 64.7 s passed.
        int time = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        SelfQuestionLog.live_sno4_1(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, time);
        // The URL and body go to saveAnswerState before the request info is returned.
        saveAnswerState(selfSubmitUrl, jsonObject);
        SelfQuestionLog.request(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, isForce);
        mLogtf.d("自传互动答题器 获取答案成功 准备提交 mInteractId: " + questionEntity.getInteractId());
        // Stored in the field so that submitSuccess and saveRetrySno can check it against the
        // result.
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(selfSubmitUrl, jsonObject);
        return featureAnswerRequestInfo;
    }

    /**
     * 组装数据
     *
     * @param isForce        是否是强制提交
     * @param userAnswerInfo 用户答案
     * @return 提交数据
     */
    public JSONObject getSubmitFutureCourseInfo(int isForce, JSONObject userAnswerInfo) {
        // Keys are added in order; if any put throws, for example parseInt on a non-numeric
        // testId, the rest are skipped and the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", dataStorage.getPlanInfo().getBizId());
            jsonObject.put("planId", valueOfInteger(dataStorage.getPlanInfo().getId()));
            jsonObject.put("stuId", valueOfInteger(dataStorage.getUserInfo().getId()));
            jsonObject.put("interactionId", questionEntity.getInteractId());
            jsonObject.put("isForce", isForce);
            jsonObject.put("isPlayback", isPlayBack ? 1 : 0);
            jsonObject.put("playMode", questionEntity.getPlayMode());
            // testId is kept as a string on the entity and sent as a number, so "12" becomes 12.
            jsonObject.put("testId", Integer.parseInt(questionEntity.getTestId()));
            jsonObject.put("testType", questionEntity.getTestType());
            jsonObject.put("answer", userAnswerInfo);
        } catch (Exception e) {
        }

        return jsonObject;
    }


    @Override
    public void submitSuccess(JSONObject resultJson, int voiceScore, int isForce) {
        mLogtf.d("自传互动答题器 答案提交成功 mInteractId: " + questionEntity.getInteractId() + " ,resultJson: " + resultJson.toString());
        // In playback a toast shows only when the entity marks the question as answered
        // (getIsAnswerd is 1), because msg is null.
        if (isPlayBack) {
            if (questionEntity != null) {
                showMsg(questionEntity.getIsAnswerd() == 1, null);
            }
        }
        // The base handling runs first, then the answer view is removed, the result is logged, the
        // start event is sent and the result page is built.
        super.submitSuccess(resultJson, voiceScore, isForce);
        if (questionSelfNativeAnswerView != null) {
            questionSelfNativeAnswerView.removeRootView();
        }
        boolean answerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo, resultJson);
        SelfQuestionLog.submit(getDlLogger(), questionEntity.getInteractId(), true, SelfQuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime,
                false, "", isForce, answerQuestion);
        // Only isForce 1 counts as a forced submit for the start event.
        questionToastStartEvent(isForce == 1);
        // The isEnglish value is read from the module config string on each success.
        createResultManager(isForce, resultJson, voiceScore, LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(),
                "isEnglish"));
    }

    @Override
    public void submitFailure(int errStatus, String failMsg) {
        mLogtf.d("自传互动答题器 答案提交失败 mInteractId: " + questionEntity.getInteractId());
        super.submitFailure(errStatus, failMsg);
        // A failed submit always stores a retry log for this interaction.
        saveRetrySno(interactId, failMsg, errStatus);
    }

    @Override
    public void submitError(int errStatus, int errCode, String failMsg) {
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + questionEntity.getInteractId());
        super.submitError(errStatus, errCode, failMsg);
        //重复提交，不保存日志
        if (errCode != 60902) {
            // Every other error code stores a retry log the same way as submitFailure.
            saveRetrySno(interactId, failMsg, errStatus);
        } else {
            mLogtf.d("重复提交，不再保存sno日志");
        }
    }

    private void saveRetrySno(String mInteractId, String failMsg, int errStatus) {
        // Builds the failure log map, marks it with isResubmit "1" and ex "Y", and writes it as
        // JSON onto the stored answer state; if QuestionManager holds no state for the id, nothing
        // is saved.
        boolean answerQuestion = checkIsAnswerQuestion(featureAnswerRequestInfo);
        ConcurrentHashMap<String, String> submitMap = SelfQuestionLog.submit(getDlLogger(), questionEntity.getInteractId(), false,
                SelfQuestionLog.QUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false,
                failMsg, errStatus, answerQuestion);
        submitMap.put("isResubmit", "1");
        submitMap.put("ex", "Y");
        // Despite its name, this holds JSON text, not a URL.
        String url = new Gson().toJson(submitMap);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(mInteractId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(url);
            answerStateEntity.setEventType(SelfQuestionLog.QUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }

    /**
     * showAnswer wins over msg; a null or empty msg with showAnswer false shows nothing.
     */
    protected void showMsg(boolean showAnswer, String msg) {
        if (showAnswer) {
            XesToastUtils.showToast("本题已作答");
        } else if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }

    //关闭答题卡后显示结果页
    public void createResultManager(int isForce, JSONObject resultJson, int voiceScore, String isEnglish) {

        // A new result pager is made on every call and overwrites the previous reference.
        featureResultManagerPager = new FeatureResultManagerPager(mContext, baseLivePluginDriver, liveRoomProvider, viewSizeEntity);
        featureResultManagerPager.initView(getLiveViewRegion());
        mLogtf.d("自传互动题 答案提交成功，开始显示结果页 mInteractId: " + questionEntity.getInteractId());
        // Forced if the teacher has already collected the question or this submit was forced, e.g.
        // mSubmitForce true and isForce 0 still gives true.
        boolean force = mSubmitForce.get() || isForce == 1;

        featureResultManagerPager.isForce(force);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);
        // The answer bar, and the ranking when isAddRankListView allows it, are added only when
        // the result holds a right answer.
        if (featureResultManagerPager.isHasRightAnswer(resultJson)) {
            mLogtf.d("自传互动答题器 答案提交成功，开始添加答案解析 mInteractId: " + questionEntity.getInteractId());
            final boolean isAddRanking = BusinessLiveUtil.isAddRankListView(liveRoomProvider);
            featureResultManagerPager.addQuestionAnswerBar(resultJson, isAddRanking,
                    questionEntity.getInteractId(), new SwitchQuestionAnswerAdapter() {

                        // Does nothing here; there is no other question for the bar to switch to.
                        @Override
                        public void switchQuestionByIndex(int index) {
                        }

                    });
            if (isAddRanking) {
                mLogtf.d("自传互动答题器 答案提交成功，开始添加排行榜 mInteractId: " + questionEntity.getInteractId());
                featureResultManagerPager.addRankingListView(questionEntity.getInteractId(), resultJson, voiceScore);
            }
        }
        mLogtf.d("自传互动答题器 答案提交成功，开始显示 激励奖励 mInteractId: " + questionEntity.getInteractId());
        // The result is also handed to ResultViewBridge with the same force flag used for the
        // result page.
        ResultViewBridge.onResultData(getClass(), 3, resultJson.toString(), true, true, false,
                questionEntity.getInteractId(), force);
        SelfQuestionLog.receive(getDlLogger(), questionEntity.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE);
        // On a forced submit, or once the teacher has collected the question, the result page is
        // scheduled for removal right after being built.
        if ((mSubmitForce.get() || isForce == 1) && featureResultManagerPager != null) {
            mLogtf.d("自传互动答题器 老师强制收题，开始强制关闭结果页 mInteractId: " + questionEntity.getInteractId());
            featureResultManagerPager.removeCurrentResultShowDelayForSafe();
        }
    }

    /**
     * 大班未来课件 老师收题
     */
    public void closeCourseWare() {
        // Three cases: submitted with a result page still open, so the page is forced to close;
        // submitted with no page or a closed page, so the pager closes now; not submitted, so a
        // forced submit starts.
        mLogtf.d("自传互动题 开始收题 mInteractId: " + questionEntity.getInteractId());
        // Both flags are set before branching, so a result page built later is treated as forced
        // and destroy may notify the destroy listener.
        mSubmitForce.set(true);
        isCloseCourseWareAtomic.set(true);
        if (isSubmitSuccess() && featureResultManagerPager != null && !featureResultManagerPager.isCloseResult()) {
            mLogtf.d("自传互动题 已经提交成功, 等待结果页关闭 mInteractId: " + questionEntity.getInteractId());
            featureResultManagerPager.isForce(true);
            featureResultManagerPager.removeCurrentResultShowDelayForSafe();
        } else if (isSubmitSuccess()) {
            mLogtf.d("自传互动题 已经提交成功, 没有结果页 直接关闭页面 mInteractId: " + questionEntity.getInteractId());
            closeView("closeCourseWare");
        } else {
            mLogtf.d("自传互动题 未提交，开始强制提交数据 mInteractId: " + questionEntity.getInteractId());
            // Asks the view to force a submit; when the view reports submitType 4, the listener
            // sends it with isForce 1.
            submitDataForce();
        }
    }

    @Override
    public void submitDataForce() {
        if (questionSelfNativeAnswerView != null) {
            questionSelfNativeAnswerView.submitDataForce();
        }
    }

    /**
     * 提交答案的方法
     */
    private void questionSelfCourseSubmitByNative() {
        //首先看有无未作答题目
        if (questionSelfNativeAnswerView.isConfirmPostAnswer()) {
            showVerifyDialog();
        } else {
            questionNativeAnswerSubmit(0);
        }
    }

    /**
     * 展示 提示用户有没有作答的dialog
     */
    protected ConfirmAlertDialog alertDialog;

    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        // The dialog is created once and reused; its text and both listeners are set again on
        // every show.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        // The cancel button reads "确认提交" and submits with isForce 0, while the verify button reads
        // "继续作答" and only closes the dialog.
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                questionNativeAnswerSubmit(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 互动题 START事件
     */
    public void questionToastStartEvent(boolean forceSubmit) {
        // Sends the start event with this class, the interaction id and the forced flag.
        QuestionActionBridge.questionToastStartEvent(QuestionSelfPager.class, questionEntity.getInteractId(), forceSubmit, true);
    }

    @Override
    public void setViewConfigSizeEntity() {
        // The size always comes from the default config for self-paced questions.
        viewSizeEntity = SelfQuestionAnswerViewConfig.getDefaultSelfQuestionSize();
    }

    private QuestionDestroySelfListener questionDestroySelfListener;

    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    /**
     * 页面模式发生改变
     *
     */
    @Override
    public void onModeChange() {
        // Unlike destroy, this notifies the destroy listener whether or not the question was
        // collected, then clears it so destroy cannot notify it again.
        serviceAutoDisableLiveMessage(false);
        if (questionDestroySelfListener != null) {
            questionDestroySelfListener.destroySelf();
            questionDestroySelfListener = null;
        }
    }

    /**
     * 关闭当前view
     * <p>
     * 大班未来课件
     */
    public void closeView(String mehtod) {
        // Live messages are switched back on before resources are released.
        serviceAutoDisableLiveMessage(false);
        destroy(mehtod);
    }


    /**
     * 销毁资源
     */
    public void destroy(String method) {
        mLogtf.d("自传互动题 释放资源:method= " + method);
        if (questionSelfNativeAnswerView != null) {
            questionSelfNativeAnswerView.removeRootView();
        }
        //内部包含结果页，可能会延迟移除
        if (featureResultManagerPager != null) {
            featureResultManagerPager.onDestroy();
        }
        // If the result page is closed before the teacher collects the question, the views are
        // removed but the listener is not told; a destroy after closeCourseWare tells it once.
        if (questionDestroySelfListener != null && !isDestroyAtomic.get() && isCloseCourseWareAtomic.get()) {
            isDestroyAtomic.set(true);
            questionDestroySelfListener.destroySelf();
            questionDestroySelfListener = null;
        }
    }
}
