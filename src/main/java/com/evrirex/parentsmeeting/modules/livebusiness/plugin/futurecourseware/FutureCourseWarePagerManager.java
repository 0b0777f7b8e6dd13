/*
 * Drives one interactive courseware question from loading to teardown. loadCourseWare picks an
 * answer pager through the overridable createQuestionPager, wires listeners into it and
 * initializes it. When the pager asks to submit, submitCourseData checks login and duplicate
 * state, then hands the request to the external QuestionAnswerSubmitListener together with this
 * manager. That listener reports back through submitSuccess, submitFailure or submitError, which
 * either build a result page or close the view. closeCourseWare handles the teacher ending
 * collection, and closeView and destroy release the pager and result page; setCourseType and
 * setLoadType must come before loadCourseWare, since their values are copied into the pager there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.util.BusinessCourseUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.util.FutureCourseFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 未来课件 页面该加载和管理
 */

public class FutureCourseWarePagerManager {

    private static final String TAG = "FutureCourseWarePagerManager";
    protected Context mContext;
    protected int mInteractType;
    protected String mInitModuleJsonStr;
    FeatureResultManagerPager featureResultManagerPager;
    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;
    private boolean isPlayBack;
    protected int courseType;
    protected int loadType;
    protected CourseWarePageEntity courseWarePageEntity;
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;

    protected QuestionAnswerBasePager questionAnswerBasePager;//答题器

    String pageIds;
    protected DLLoggerToDebug mLogtf;

    private QuestionAnswerSubmitListener questionAnswerSubmitListener;

    protected int answerFunction;

    //关闭时是否强制提交
    private AtomicBoolean mSubmitForce = new AtomicBoolean(false);

    /**
     * Together these make destroySelf fire at most once, and, except from a mode change that ends
     * the pager, only after closeCourseWare has run.
     */
    private AtomicBoolean isDestroyAtomic = new AtomicBoolean(false);
    private AtomicBoolean isCloseCourseWareAtomic = new AtomicBoolean(false);

    /**
     * The playback flag and the context are read once here, so later changes in the data storage
     * are not seen by this manager.
     */
    public FutureCourseWarePagerManager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
    }


    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setQuestionAnswerSubmitListener(QuestionAnswerSubmitListener questionAnswerSubmitListener) {
        this.questionAnswerSubmitListener = questionAnswerSubmitListener;
    }

    /**
     * Reached through questionAnswerSubmitNotifyListener, which is only installed on a pager that
     * exists, so the pager is used without a null check. The checks run in order: a guest
     * submitting the tail (isSubmitTail 1) gets the view closed; a shown visitor login dialog
     * stops the call; an in-flight or already successful submit is dropped.
     */
    protected void submitCourseData(int isSubmitTail, boolean forceShow) {
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isSubmitTail == 1) {
            closeView("submitCourseData");
            XesToastUtils.showToast("老师已结束答题");
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
            return;
        }

        if (questionAnswerBasePager.getIsSubmitting()) {
            Loger.d(TAG, "正在提交中");
            return;
        }
        if (questionAnswerBasePager.isSubmitSuccess()) {
            Loger.d(TAG, "已经提交成功");
            return;
        }
        // The submitting flag is set before the answer data is built, so a second request arriving
        // meanwhile is dropped by the check above.
        questionAnswerBasePager.setIsSubmitting(true);
        FeatureAnswerRequestInfo featureAnswerRequestInfo = questionAnswerBasePager.getSubmitAnswerData(isSubmitTail);
        if (featureAnswerRequestInfo == null) {
            mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer:null");
            // No request goes out for null data, so the flag is cleared here; on the other branch
            // it stays set and nothing in this class clears it.
            questionAnswerBasePager.setIsSubmitting(false);
        } else {
            mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer: " + featureAnswerRequestInfo.getJsonObject());
            if (questionAnswerSubmitListener != null) {
                questionAnswerSubmitListener.submitQuestionAnswer(isSubmitTail, forceShow, featureAnswerRequestInfo, this);
            }
        }
    }

    /**
     * Closes the whole interaction when a button in the visitor login dialog is pressed.
     */
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack = v -> closeView("ButtonCall");

    /**
     * Needs loadCourseWare to have run, because the entity is dereferenced for logging first.
     * There are three outcomes: already submitted with the result page still open, so that page is
     * forced and removed with a delay; already submitted with no open result page, so the view
     * closes at once; or not submitted, so a forced submit starts and the right label is reset to
     * 0. onCloseCourseWare is called on the pager in every case.
     */
    public void closeCourseWare() {
        mLogtf.d("未来课件 开始收题 mInteractId: " + courseWarePageEntity.getInteractIds());
        // Set before any close path runs, so the destroy reached through closeView below already
        // passes the gate that notifies the destroy listener.
        isCloseCourseWareAtomic.set(true);
        if (questionAnswerBasePager != null) {
            // Makes later failure, error and result handling treat this collection as forced;
            // loadCourseWare resets it for the next question.
            mSubmitForce.set(true);
            if (!LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()) && questionAnswerBasePager.showCloseToast()) {
                XesToastUtils.showToast("老师已结束作答");
            }
            if (questionAnswerBasePager.isSubmitSuccess()) {
                if (featureResultManagerPager != null && !featureResultManagerPager.isCloseResult()) {
                    mLogtf.d("未来课件 已经提交成功, 等待结果页关闭 mInteractId: " + courseWarePageEntity.getInteractIds());
                    featureResultManagerPager.isForce(true);
                    featureResultManagerPager.removeCurrentResultShowDelayForSafe();
                } else {
                    mLogtf.d("未来课件 已经提交成功, 没有结果页 直接关闭页面 mInteractId: " + courseWarePageEntity.getInteractIds());
                    closeView("closeCourseWare");
                }
            } else {
                mLogtf.d("未来课件 未提交，开始强制提交数据 mInteractId: " + courseWarePageEntity.getInteractIds());
                questionAnswerBasePager.submitDataForce();
                MessageActionBridge.updateRightLabel(FutureCourseWarePagerManager.class, 0);
            }
            questionAnswerBasePager.onCloseCourseWare();
        }
    }

    public void back() {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.back();
        }
    }

    /**
     * Only the destroy listener is told here; the pager and result page are not released by this
     * path. compareAndSet claims the one-shot flag in the same step that checks it.
     */
    public void onModeChange() {
        QuestionAnswerBasePager answerBasePager = questionAnswerBasePager;
        if (answerBasePager == null) {
            return;
        }
        answerBasePager.onModeChange();
        questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        if (!questionAnswerBasePager.closeModeChange()) {
            return;
        }
        if (questionDestroySelfListener != null && isDestroyAtomic.compareAndSet(false, true)) {
            questionDestroySelfListener.destroySelf();
        }
    }

    /**
     * The shared close path used by the login gate, the close listeners and failure handling; the
     * method string only ends up in destroy's log line.
     */
    public void closeView(String method) {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        }
        destroy(method);
    }

    //未来课件信息
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean haveGoldConfig, boolean isLoseGoldConfig) {
        this.courseWarePageEntity = courseWarePageEntity;
        mInteractType = courseWarePageEntity.getInteractType();
        mLogtf.addCommon("interactId", courseWarePageEntity.getInteractIds());
        mLogtf.d("互动题未来课件开始加载课件, mInteractId: " + courseWarePageEntity.getInteractIds());
        mSubmitForce.set(false);
        answerFunction = BusinessCourseUtil.getQuestionAnswerFunction(courseWarePageEntity, haveGoldConfig, isLoseGoldConfig);
        mLogtf.d("互动题未来课件开始获取答题形式, mInteractId: " + courseWarePageEntity.getInteractIds() + " answerFunction：" + answerFunction);
        createQuestionPager();
        if (questionAnswerBasePager == null) {
            mLogtf.d("互动题未来课件获取答题器失败, mInteractId: " + courseWarePageEntity.getInteractIds());
            return;
        }
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);
        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);

        // Only these four answerFunction values get the close-action listener from here; other
        // values leave the pager without it.
        if (answerFunction == 0
                || answerFunction == 1
                || answerFunction == 4
                || answerFunction == 5) {
            questionAnswerBasePager.setCloseActionViewListener(mCloseViewPagerListener);
        }

        mLogtf.d("互动题未来课件答题器开始初始化View, mInteractId: " + courseWarePageEntity.getInteractIds());
        // The view is initialized before the courseware content is loaded into it.
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
    }

    /**
     * Default pager creation; subclasses override this to pick a different factory or to create
     * nothing.
     */
    protected void createQuestionPager() {
        questionAnswerBasePager = FutureCourseFactory.getQuestionAnswerPager(answerFunction, baseLivePluginDriver, liveRoomProvider,
                courseWarePageEntity, mInitModuleJsonStr);
    }

    /**
     * Routes the pager's submit request straight into the gated submitCourseData.
     */
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener = (isSubmitTail, forceShow) -> submitCourseData(isSubmitTail, forceShow);

    /**
     * 答案提交成功
     *
     * @param resultJson
     * @param gold
     * @param ranking
     */
    public void submitSuccess(final JSONObject resultJson, final int gold, int ranking) {
        mLogtf.d("互动题未来课件答案提交成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,resultJson: " + resultJson.toString());
        if (isPlayBack && courseWarePageEntity != null) {
            showMsg(courseWarePageEntity.getIsAnswer() == 1, null);
        }
        questionAnswerBasePager.submitSuccess(resultJson, gold, ranking);
        if (!questionAnswerBasePager.showResultPager()) {
            mLogtf.d("未来课件答案提交成功，不需要结果页");
            return;
        }
        String isEnglish = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "isEnglish");
        questionAnswerBasePager.questionToastStartEvent(ranking == 1);
        createResultManager(ranking, resultJson, gold, isEnglish);
    }

    /**
     * 答案提交失败
     *
     * @param ranking
     * @param msg
     */
    public void submitFailure(int ranking, String msg) {
        mLogtf.d("未来课件 答案提交失败 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitFailure(ranking, msg);
        boolean isAnswered = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswered, msg);
        if ((mSubmitForce.get() || ranking == 1 || isAnswered)) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitFailure");
            }
        }
    }

    /**
     * 答案提交出错
     *
     * @param ranking
     * @param errorCode
     * @param msg
     */
    public void submitError(int ranking, int errorCode, String msg) {
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitError(ranking, errorCode, msg);
        boolean isAnswered = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswered, msg);
        if ((mSubmitForce.get() || ranking == 1 || isAnswered)) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitError");
            }
        }
    }

    /**
     * The answered state takes precedence over the message; a null or empty message with an
     * unanswered question shows nothing.
     */
    protected void showMsg(boolean isAnswered, String msg) {
        if (isAnswered) {
            XesToastUtils.showToast("本题已作答");
        } else if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }

    private void startGroupClassRollCallByScore(int score) {

    }

    /**
     * The result page counts as forced when collection was forced or ranking is 1. The answer bar,
     * and with it the ranking list, is added only when the result contains a right answer. Without
     * one, a closeResultView event on the plugin bus closes the view instead.
     */
    public void createResultManager(final int ranking, final JSONObject resultJson, final int gold, final String isEnglish) {
        featureResultManagerPager = new FeatureResultManagerPager(mContext, baseLivePluginDriver, liveRoomProvider, questionAnswerBasePager.getViewConfigSizeEntity());
        featureResultManagerPager.initView(questionAnswerBasePager.getLiveViewRegion());
        mLogtf.d("未来课件答案提交成功，开始显示结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
        boolean isForce = mSubmitForce.get() || ranking == 1;
        featureResultManagerPager.isForce(isForce);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);
        boolean hasRightAnswer = featureResultManagerPager.isHasRightAnswer(resultJson);
        if (hasRightAnswer) {
            //加载答案解析---有答案解析才展示排行榜
            mLogtf.d("未来课件答案提交成功，开始添加答案解析 mInteractId: " + courseWarePageEntity.getInteractIds());
            boolean addRankListView = BusinessLiveUtil.isAddRankListView(liveRoomProvider);
            // Lets the result page jump the answer pager to a given question index.
            featureResultManagerPager.addQuestionAnswerBar(resultJson, addRankListView, courseWarePageEntity.getInteractIds(), new SwitchQuestionAnswerAdapter() {
                @Override
                public void switchQuestionByIndex(int index) {
                    // The index switch is skipped if the pager field is null when the user taps.
                    if (questionAnswerBasePager == null) {
                        return;
                    }
                    questionAnswerBasePager.switchQuestionByIndex(index);
                }

            });
            if (addRankListView) {
                mLogtf.d("未来课件答案提交成功，开始添加排行榜 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.addRankingListView(courseWarePageEntity.getInteractIds(), resultJson, gold);
            }
        }
        mLogtf.d("未来课件答案提交成功，开始显示 激励奖励 mInteractId: " + courseWarePageEntity.getInteractIds());
        if (!hasRightAnswer) {
            PluginEventBus.register(baseLivePluginDriver, "closeResultView", data -> closeView("closeActionView"));
        }
        ResultViewBridge.onResultData(getClass(), 0x3b, resultJson.toString(), true, true, false, courseWarePageEntity.getInteractIds(), isForce, "slide_test");
        questionAnswerBasePager.snoResultLog();
        if (courseType == 44) {
            startGroupClassRollCallByScore(resultJson.optInt("score"));
            resultJson.optInt("gold");
        } else {
            startGroupClassRollCallbyResult(resultJson.optInt("isRight"));
        }
        // Under forced collection the result page is removed after a delay instead of waiting for
        // the user to close it.
        if (mSubmitForce.get() || ranking == 1) {
            if (featureResultManagerPager != null) {
                mLogtf.d("未来课件 老师强制收题，开始强制关闭结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.removeCurrentResultShowDelayForSafe();
            }
        }
    }

    /**
     * For courseType 8, the switch listener reloads the currently stored entity with both gold
     * flags false and ignores the entity, type and load type it is given. Other types keep any
     * listener already set.
     */
    public void setCourseType(final int courseType) {
        this.courseType = courseType;
        if (courseType == 8) {
            questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
                @Override
                public void switchToOther(CourseWarePageEntity courseWarePageEntity, int courseType, int loadType) {
                    loadCourseWare(FutureCourseWarePagerManager.this.courseWarePageEntity, false, false);
                }
            };
        }
    }

    /**
     * Has no null check, so it needs a pager created by loadCourseWare.
     */
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return questionAnswerBasePager.getPageListInfo();
    }

    /**
     * Empty here; createResultManager passes it the result's isRight value.
     */
    protected void startGroupClassRollCallbyResult(int gold) {
    }

    //关闭互动题展示
    CloseViewPagerListener mCloseViewPagerListener = () -> closeView("closeActionView");

    private QuestionDestroySelfListener questionDestroySelfListener;

    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    //作答题开始时间
    public long getStartDoTime() {
        // Like getPageListInfo, this needs an existing pager.
        return questionAnswerBasePager.getStartDoTime();
    }

    public void setLoadType(final int loadType) {
        this.loadType = loadType;
    }

    /**
     * The pager and result page are released on every call and their fields are kept, so a
     * repeated call runs onDestroy again. destroySelf fires only if closeCourseWare has already
     * run; a close by the student before the teacher ends collection releases the views without
     * notifying the listener.
     */
    public void destroy(String tag) {
        mLogtf.d("未来课件 释放资源:method= " + tag);
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
        }
        if (featureResultManagerPager != null) {
            featureResultManagerPager.onDestroy();
        }
        if (questionDestroySelfListener != null && !isDestroyAtomic.get() && isCloseCourseWareAtomic.get()) {
            isDestroyAtomic.set(true);
            questionDestroySelfListener.destroySelf();
        }
    }

    /**
     * Empty in the base class; the 1v6 variant extends it to pass removal on to its pager.
     */
    public void removeFutureCourseWare() {

    }
}
