/*
 * Runs one interactive question courseware in a live room. loadCourseWare picks an answer mode,
 * builds a pager for it through BigQuestionFactory, wires this manager's callbacks into it and
 * loads it. An answer reported by the pager comes back through submitCourseData. That method
 * checks login and submit state, then passes the data to the QuestionAnswerSubmitListener, whose
 * outcome re-enters through submitSuccess, submitFailure or submitError. closeCourseWare marks a
 * teacher-forced close that steers those outcomes, and destroy releases the pagers and tells the
 * destroy-self listener. Most methods dereference the pager or the page entity without a check, so
 * loadCourseWare must run first, after setCourseType and setLoadType.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import android.content.Context;
import android.text.TextUtils;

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
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.util.BigQuestionFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class BigQuestionPagerManager {
    private static final String TAG = "BigQuestionPagerManager";
    protected Context mContext;
    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;

    private boolean isPlayBack;
    protected DLLoggerToDebug mLogtf;

    protected int answerFunction;

    protected QuestionAnswerBasePager questionAnswerBasePager;

    FeatureResultManagerPager featureResultManagerPager;

    protected int loadType;
    protected int courseType;
    protected int mInteractType;
    private QuestionAnswerSubmitListener questionAnswerSubmitListener;
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;

    private QuestionDestroySelfListener questionDestroySelfListener;

    protected String mInitModuleJsonStr;

    /**
     * Set by closeCourseWare and cleared by loadCourseWare. While set, a failed or erroring
     * submission may close the view, and a result page is shown as forced.
     */
    private AtomicBoolean mSubmitForce = new AtomicBoolean(false);

    /**
     * Together with isCloseCourseWareAtomic, this lets destroySelf fire at most once, and, except
     * from a mode change that ends the pager, only after closeCourseWare has run. A closeView
     * before that releases the pagers but does not notify destroySelf.
     */
    private AtomicBoolean isDestroyAtomic = new AtomicBoolean(false);
    /**
     * Set by closeCourseWare and never cleared, not even by a later loadCourseWare.
     */
    private AtomicBoolean isCloseCourseWareAtomic = new AtomicBoolean(false);
    protected CourseWarePageEntity courseWarePageEntity;

    CloseViewPagerListener mCloseViewPagerListener;

    /**
     * 登录提示弹窗按钮回调
     */
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack;

    /**
     * All three callbacks route back into this instance. A pager close request and a login dialog
     * button both go through closeView, and the pager's submit notification goes to
     * submitCourseData.
     */
    public BigQuestionPagerManager(BaseLivePluginDriver baseLivePluginDriver,
                                   ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        this.mInitModuleJsonStr = initModuleJsonStr;
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "FutureCourseWarePagerManager");

        mCloseViewPagerListener = new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                BigQuestionPagerManager.this.closeView("closeActionView");
            }
        };
        onClickButtonCallBack = new VistorLoginAlertUtils.onClickButtonCallBack() {
            @Override
            public void onclickButton(int position) {
                BigQuestionPagerManager.this.closeView("ButtonCall");
            }
        };
        questionAnswerSubmitNotifyListener = (int type, boolean isShow) -> {
            submitCourseData(type, isShow);
        };

    }

    String pageIds;

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setQuestionAnswerSubmitListener(QuestionAnswerSubmitListener questionAnswerSubmitListener) {
        this.questionAnswerSubmitListener = questionAnswerSubmitListener;
    }


    /**
     * 某些情况下需要由宿主进行数据提交
     */
    protected void submitCourseData(int type, boolean isForce) {
        // A logged-out user with type 1 gets the view closed and a toast that the teacher ended
        // answering. Other types fall through to the login dialog check.
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            if (type == 1) {
                closeView("submitCourseData");
                XesToastUtils.showToast("老师已结束答题");
                return;
            }
        }
        // When the dialog is shown, submission stops here, and the dialog's button later closes
        // the view through onClickButtonCallBack.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
            return;
        }
        // Requires a created pager. These two checks keep a second notification from submitting
        // again while a request is in flight or after one succeeded.
        if (questionAnswerBasePager.getIsSubmitting()) {
            Loger.d(TAG, "正在提交中");
            return;
        }
        if (questionAnswerBasePager.isSubmitSuccess()) {
            Loger.d(TAG, "已经提交成功");
            return;
        }
        // The flag is set before the data is built. This class clears it only when the pager
        // produces no data.
        questionAnswerBasePager.setIsSubmitting(true);
        FeatureAnswerRequestInfo answerRequestInfo = questionAnswerBasePager.getSubmitAnswerData(type);
        if (answerRequestInfo == null) {
            mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds()
                    + " ,answer:null");
            questionAnswerBasePager.setIsSubmitting(false);
            return;
        }
        mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds()
                + " ,answer: " + answerRequestInfo.getJsonObject());
        // The type is passed as the listener's submitForce argument and isForce as its second
        // argument. Passing this manager gives the receiver access to submitSuccess, submitFailure
        // and submitError.
        if (questionAnswerSubmitListener != null) {
            questionAnswerSubmitListener.submitQuestionAnswer(type, isForce, answerRequestInfo, this);
        }
    }

    /**
     * 关闭课件 结束作答
     */
    public void closeCourseWare() {

        // Throws if called before loadCourseWare has stored a page entity.
        mLogtf.d("未来课件 开始收题 mInteractId: " + courseWarePageEntity.getInteractIds());
        // Set even when no pager exists, so a later destroy still notifies destroySelf.
        isCloseCourseWareAtomic.set(true);
        if (questionAnswerBasePager != null) {
            mSubmitForce.set(true);
            // The ending toast is shown only outside primary classes, and only when the pager
            // allows it.
            if (!LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage()) && questionAnswerBasePager.showCloseToast()) {
                XesToastUtils.showToast("老师已结束作答");
            }
            // There are three outcomes. If the answer is submitted and a result page is still
            // open, that page is marked forced and its delayed display removed. If it is submitted
            // with no open result page, closeView runs, which now notifies destroySelf because the
            // close flag is set. If nothing is submitted yet, a forced submission starts, and its
            // result returns through submitSuccess or submitFailure/submitError with mSubmitForce
            // already set.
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
            }
            // Runs after every branch, including after closeView has already destroyed the pager.
            questionAnswerBasePager.onCloseCourseWare();
        }

    }


    public void back() {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.back();
        }
    }

    public void onModeChange() {
        if (questionAnswerBasePager == null) {
            return;
        }
        questionAnswerBasePager.onModeChange();
        questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        // Live messages are re-enabled in every case. destroySelf is called only if the pager asks
        // to close on a mode change, and at most once.
        if (!questionAnswerBasePager.closeModeChange()) {
            return;
        }
        if (questionDestroySelfListener != null && isDestroyAtomic.compareAndSet(false, true)) {
            questionDestroySelfListener.destroySelf();
        }
    }

    /**
     * 关闭答题页并释放资源
     */
    public void closeView(String method) {
        // Live messages are re-enabled before the pagers are released.
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        }
        destroy(method);
    }

    /**
     * 加载课件
     */
    public void loadCourseWare(CourseWarePageEntity pageEntity, boolean isPause, boolean isReplay) {
        this.courseWarePageEntity = pageEntity;
        mInteractType = pageEntity.getInteractType();
        mLogtf.d("互动题未来课件开始加载课件, mInteractId: " + pageEntity.getInteractIds());
        // Clears any forced state from a previous courseware, but the close and destroy flags stay
        // as they were.
        mSubmitForce.set(false);
        answerFunction = BusinessCourseUtil.getQuestionAnswerFunction(pageEntity, isPause, isReplay);
        mLogtf.d("互动题未来课件开始获取答题形式, mInteractId: " + pageEntity.getInteractIds() + " answerFunction："
                + answerFunction);
        createQuestionPager();

        if (questionAnswerBasePager == null) {
            mLogtf.d("互动题未来课件获取答题器失败, mInteractId: " + pageEntity.getInteractIds());
            return;
        }
        // courseType and loadType are copied into the new pager here, so their setters have no
        // effect on a pager already created.
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);
        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);
        // Only answer functions 0, 1, 4 and 5 let the pager close itself through closeActionView.
        // Result pages use the same listener in every mode.
        if (answerFunction == 0 || answerFunction == 1 ||
                answerFunction == 4 || answerFunction == 5) {
            questionAnswerBasePager.setCloseActionViewListener(mCloseViewPagerListener);
        }
        mLogtf.d("互动题未来课件答题器开始初始化View, mInteractId: " + pageEntity.getInteractIds());
        // initView must come before loadCourseWare, which fills the views it creates.
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
    }

    protected void createQuestionPager() {
        questionAnswerBasePager = BigQuestionFactory.getQuestionAnswerPager(answerFunction, baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInitModuleJsonStr);
    }

    /**
     * 提交成功，显示结果页
     */
    public void submitSuccess(JSONObject resultJson, int step, int isForceSubmit) {
        // resultJson must be non-null, since it is read here and in createResultManager.
        mLogtf.d("互动题未来课件答案提交成功 mInteractId: " + courseWarePageEntity.getInteractIds()
                + " ,resultJson: " + resultJson.toString());
        // In playback a toast shows only when the entity is already answered. With a null result,
        // showMsg shows nothing otherwise.
        if (isPlayBack) {
            if (courseWarePageEntity != null) {
                boolean isanswer = (1 == courseWarePageEntity.getIsAnswer());
                showMsg(isanswer, null);
            }
        }
        // The submitted state is persisted in the QuestionManager singleton under the interact
        // ids. If no state is stored for them, nothing is saved.
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(courseWarePageEntity.getInteractIds());
        if (answerStateEntity != null) {
            answerStateEntity.setIsSubmit(1);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
        questionAnswerBasePager.submitSuccess(resultJson, step, isForceSubmit);
        // The pager decides whether a result page follows. The toast event is told whether the
        // teacher forced the submission.
        if (questionAnswerBasePager.showResultPager()) {
            String isEnglish = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "isEnglish");
            questionAnswerBasePager.questionToastStartEvent(isForceSubmit == 1);
            createResultManager(isForceSubmit, resultJson, step, isEnglish);
        } else {
            mLogtf.d("未来课件答案提交成功，不需要结果页");
        }
    }

    public void submitFailure(int step, String result) {
        mLogtf.d("未来课件 答案提交失败 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitFailure(step, result);
        boolean isanswer = (1 == courseWarePageEntity.getIsAnswer());
        showMsg(isanswer, result);
        // The view closes when the submission was forced, the step is 1 or the question was
        // already answered, and the pager agrees. For example, step 2 on an unanswered question
        // without a forced close leaves the view open.
        if (mSubmitForce.get() || step == 1 || isanswer) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitFailure");
            }
        }
    }

    public void submitError(int step, int startCloseResView, String result) {
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitError(step, startCloseResView, result);
        boolean isAnswered = (1 == courseWarePageEntity.getIsAnswer());
        showMsg(isAnswered, result);
        // Same closing rule as submitFailure.
        if (mSubmitForce.get() || step == 1 || isAnswered) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitError");
            }
        }
    }

    /**
     * An answered question always shows the "already answered" toast and ignores result. Otherwise
     * a null or empty result shows no toast.
     */
    protected void showMsg(boolean isanswer, String result) {
        if (isanswer) {
            XesToastUtils.showToast("本题已作答");
        } else {
            if (!TextUtils.isEmpty(result)) {
                XesToastUtils.showToast(result);
            }
        }
    }
    /**
     * Builds a new result pager sized from the question pager. It replaces the reference to any
     * earlier one without destroying it.
     */
    public void createResultManager(int forceType, JSONObject resultJson, int step, String isEnglish) {
        featureResultManagerPager = new FeatureResultManagerPager(mContext,
                baseLivePluginDriver, liveRoomProvider, questionAnswerBasePager.getViewConfigSizeEntity());
        featureResultManagerPager.initView(questionAnswerBasePager.getLiveViewRegion());
        mLogtf.d("未来课件答案提交成功，开始显示结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
        boolean isForce = false;
        // Forced when the teacher closed the courseware or the server marked the submission forced
        // (forceType 1).
        if (mSubmitForce.get() || (forceType == 1)) {
            isForce = true;
        }
        featureResultManagerPager.isForce(isForce);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);
        // The answer bar and ranking are added only when the result carries a right answer. The
        // ranking is added only when the live room allows it.
        if (featureResultManagerPager.isHasRightAnswer(resultJson)) {
            mLogtf.d("未来课件答案提交成功，开始添加答案解析 mInteractId: " + courseWarePageEntity.getInteractIds());
            boolean addRankView = BusinessLiveUtil.isAddRankListView(liveRoomProvider);
            featureResultManagerPager.addQuestionAnswerBar(resultJson, addRankView, courseWarePageEntity.getInteractIds(), new SwitchQuestionAnswerAdapter() {
                @Override
                public void switchQuestionByIndex(int position) {
                    // The pager reference is checked again because this callback fires later, from
                    // the result page.
                    if (questionAnswerBasePager == null) {
                        return;
                    }
                    questionAnswerBasePager.switchQuestionByIndex(position);
                }
            });
            if (addRankView) {
                mLogtf.d("未来课件答案提交成功，开始添加排行榜 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.addRankingListView(courseWarePageEntity.getInteractIds(), resultJson, step);
            }
        }
        mLogtf.d("未来课件答案提交成功，开始显示 激励奖励 mInteractId: " + courseWarePageEntity.getInteractIds());
        ResultViewBridge.onResultData(getClass(), 62, resultJson.toString(), true, true, false, courseWarePageEntity.getInteractIds(), isForce);
        questionAnswerBasePager.snoResultLog();
        // Course type 44 takes the score and other types take isRight. Both hooks are empty here;
        // only the isRight one is protected and can be overridden.
        if (courseType == 44) {
            int score = resultJson.optInt("score");
            startGroupClassRollCallByScore(score);
            resultJson.optInt("gold");
        } else {
            int isRight = resultJson.optInt("isRight");
            startGroupClassRollCallbyResult(isRight);
        }
        // A forced result page drops its delayed display, the same step closeCourseWare takes on
        // an open result page.
        if (mSubmitForce.get() || (forceType == 1)) {
            if (featureResultManagerPager != null) {
                mLogtf.d("未来课件 老师强制收题，开始强制关闭结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.removeCurrentResultShowDelayForSafe();
            }
        }
    }


    protected void startGroupClassRollCallbyResult(int isRight) {
    }

    private void startGroupClassRollCallByScore(int score) {
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
        // Only course type 8 installs a switch listener, with an empty body. Other types keep
        // whatever listener was set before. Call before loadCourseWare, which hands the listener
        // to the pager.
        if (courseType == 8) {
            questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
                @Override
                public void switchToOther(CourseWarePageEntity coursePageEntity, int index, int num) {

                }
            };
        }
    }


    /**
     * Requires a pager created by loadCourseWare.
     */
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return questionAnswerBasePager.getPageListInfo();
    }

    public long getStartDoTime() {
        return questionAnswerBasePager.getStartDoTime();
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }

    /**
     * Destroys both pagers but keeps their references, so later calls still reach the destroyed
     * objects. destroySelf fires only once closeCourseWare has run and no earlier call has fired
     * it.
     */
    public void destroy(String method) {
        mLogtf.d("未来课件 释放资源:method= " + method);
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
        }
        if (featureResultManagerPager != null) {
            featureResultManagerPager.onDestroy();
        }
        if (questionDestroySelfListener != null && !isDestroyAtomic.get() &&
                isCloseCourseWareAtomic.get()) {
            isDestroyAtomic.set(true);
            questionDestroySelfListener.destroySelf();
        }
    }
}
