/*
 * Runs one interactive courseware question on screen. loadCourseWare picks an answer pager through
 * BusinessFactory and wires listeners into it, and addView then attaches the pager's root view.
 * Student submissions go from the pager's notify listener through submitCourseData to the external
 * QuestionAnswerSubmitListener, and the outcome comes back through submitSuccess, submitFailure or
 * submitError. A success may first play a streak animation before showResultPager builds a
 * FeatureResultManagerPager. closeCourseWare handles the teacher collecting the question, and
 * closeView and onModeChange both end in destroy, which tears down the pagers, views and EventBus
 * registration.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.FeatureResultManagerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.util.BusinessFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FutureCourseWarePagerManager {
    private static final String TAG = "FutureCourseWarePagerManager";

    /**
     * Handed to the visitor login dialog in submitCourseData; any button index closes the whole
     * question.
     */
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack;

    protected Context mContext;
    /**
     * 课程、直播间信息实体类
     */
    protected LiveGetInfo mGetInfo;
    /**
     * 答题形式
     */
    protected int answerFunction;
    /**
     * 练习题的容器管理
     */
    protected LiveViewAction mLiveViewAction;
    /**
     * 题目信息的实体类
     */
    protected CourseWarePageEntity courseWarePageEntity;
    /**
     * 答题器
     */
    protected QuestionAnswerBasePager questionAnswerBasePager;
    /**
     * Created only in createResultManager, so it stays null until a result page has been built;
     * closeCourseWare uses that null to choose between closing at once and letting the result page
     * finish.
     */
    FeatureResultManagerPager featureResultManagerPager;

    /**
     * 页面ID
     */
    String pageIds;
    /**
     * 课件超时时长
     */
    private long courseWareTimeOutTime;
    /**
     * 练习题的交互类型
     */
    protected int mInteractType;
    /**
     * 是否强制提交
     */
    private AtomicBoolean mSubmitForce = new AtomicBoolean(false);
    /**
     * 是否注册了EventBus
     */
    private boolean mRegisterBus = false;
    /**
     * 是否是回放
     */
    protected boolean isPlayBack;
    /**
     * 直播和回播调试类
     */
    protected LiveAndBackDebug mLiveAndBackDebug;
    /**
     * 练习题的本地日志
     */
    protected LogToFile mLogtf;
    /**
     * One shared instance that closes the question. The answer pager receives it only for answer
     * functions 0, 1, 4 and 5, while every result page receives it.
     */
    CloseViewPagerListener mCloseViewPagerListener;
    /**
     * Copied into the pager on each loadCourseWare, so it must be set before loading to take
     * effect.
     */
    protected int loadType;
    /**
     * Copied into the pager on load and also read in createResultManager, where 44 selects the
     * score and gold path. Set through setCourseType, which builds the switch listener for 8.
     */
    protected int courseType;
    /**
     * Null unless setCourseType(8) ran. It is passed to the pager during loadCourseWare, so
     * setCourseType must come before loading.
     */
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;
    /**
     * Built in the constructor and given to each new pager. It turns the pager's submit requests
     * into submitCourseData calls.
     */
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    /**
     * External sender of answers. submitCourseData hands it the request together with this
     * manager, and sends nothing while it is null.
     */
    private QuestionAnswerSubmitListener questionAnswerSubmitListener;


    /**
     * isPlayBack is a boxed Boolean unboxed into the primitive field. The listeners are built once
     * here, so every pager created by later reloads gets the same instances.
     */
    public FutureCourseWarePagerManager(Context mContext, LiveGetInfo getInfo, int interactType, Boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = mContext;
        this.mGetInfo = getInfo;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mLogtf = new LogToFile(mContext, TAG);
        try {
            // The timeout has a floor of 20000 ms: "15000" becomes 20000, "30000" stays 30000, and
            // a non-numeric value falls back to 20000 through the catch.
            courseWareTimeOutTime = Long.parseLong(getInfo.getProperties(59, "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 20000) {
                courseWareTimeOutTime = 20000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 20000;
            e.printStackTrace();
        }
        mCloseViewPagerListener = new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                closeView("closeActionView");
            }
        };
        onClickButtonCallBack = new VistorLoginAlertUtils.onClickButtonCallBack() {
            @Override
            public void onclickButton(int index) {
                closeView("ButtonCall");
            }
        };
        questionAnswerSubmitNotifyListener = new QuestionAnswerSubmitNotifyListener() {
            @Override
            public void submitQuestionAnswerNotify(int type, boolean autoSubmit) {
                submitCourseData(type, autoSubmit);
            }
        };
    }

    /**
     * 设置页面ID
     */
    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    /**
     * 设置布局管理器
     */
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.mLiveViewAction = liveViewAction;
    }

    /**
     * 设置提交监听
     */
    public void setQuestionAnswerSubmitListener(QuestionAnswerSubmitListener questionAnswerSubmitListener) {
        this.questionAnswerSubmitListener = questionAnswerSubmitListener;
    }

    /**
     * The guards run in order. A logged-out user with type 1 gets the view closed and a toast. A
     * shown login dialog stops here. Duplicate requests while a send is in flight or after a
     * success are dropped. Only then is the request built and forwarded with type and force
     * unchanged.
     */
    protected void submitCourseData(int type, boolean force) {
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && type == 1) {
            closeView("submitCourseData");
            XesToastUtils.showToast("老师已结束答题");
            return;
        }
        // 未登录遮盖层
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
        // The flag is set before the request is built, so a second notify arriving during the send
        // hits the getIsSubmitting guard above and is ignored.
        questionAnswerBasePager.setIsSubmitting(true);
        FeatureAnswerRequestInfo requestInfo = questionAnswerBasePager.getSubmitAnswerData(type);
        JSONObject answer = requestInfo.getJsonObject();
        mLogtf.d("互动题未来课件开始提交答案 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,answer: " + answer);
        if (questionAnswerSubmitListener != null) {
            questionAnswerSubmitListener.submitQuestionAnswer(type, force, requestInfo, this);
        }
    }

    /**
     * 添加到布局管理器中
     */
    public void addView() {
        // Requires a successful loadCourseWare, because the pager is used without a null check.
        // The pager chooses its own layer through getLiveVideoLevel, and onViewAdded runs only
        // after attachment.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(questionAnswerBasePager.getLiveVideoLevel(),
                questionAnswerBasePager.getRootView(), layoutParams);
        questionAnswerBasePager.onViewAdded();
    }

    /**
     * 收题的时候调用
     */
    public void closeCourseWare() {
        mLogtf.d("未来课件 开始收题 mInteractId: " + courseWarePageEntity.getInteractIds());
        if (questionAnswerBasePager != null) {
            // Set first so that later callbacks treat the outcome as forced: submitFailure and
            // submitError close the view, and createResultManager removes the result page's show
            // delay.
            mSubmitForce.set(true);
            if (!mGetInfo.isBigLivePrimarySchool() && questionAnswerBasePager.showCloseToast()) {
                XesToastUtils.showToast("老师已结束作答");
            }
            // If the answer is already submitted, an existing result page is marked forced and its
            // display delay removed; with no result page the question closes at once.
            if (questionAnswerBasePager.isSubmitSuccess()) {
                if (featureResultManagerPager != null) {
                    mLogtf.d("未来课件 已经提交成功, 等待结果页关闭 mInteractId: " + courseWarePageEntity.getInteractIds());
                    featureResultManagerPager.isForce(true);
                    featureResultManagerPager.removeCurrentResultShowDelayForSafe();
                } else {
                    mLogtf.d("未来课件 已经提交成功, 没有结果页 直接关闭页面 mInteractId: " + courseWarePageEntity.getInteractIds());
                    closeView("closeCourseWare");
                }
            } else {
                mLogtf.d("未来课件 未提交，开始强制提交数据 mInteractId: " + courseWarePageEntity.getInteractIds());
                // The forced submit reports back through the submit callbacks, where the
                // mSubmitForce flag set above decides closing. The right label is reset to 0 at
                // the same time.
                questionAnswerBasePager.submitDataForce();
                MessageActionBridge.updateRightLabel(FutureCourseWarePagerManager.class, 0);
            }
            // Reached in both branches, but only when a pager exists.
            questionAnswerBasePager.onCloseCourseWare();
        }
    }

    /**
     * 返回按钮的点击事件
     */
    public void back() {
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.back();
        }
    }

    /**
     * 模式切换的时候进行控制
     *
     * @param oldMode
     * @param newMode
     * @param isAllowed
     */
    public void onModeChange(String oldMode, String newMode, boolean isAllowed) {
        // The pager is told about the mode change and live messages are updated first. The
        // question is destroyed only if the pager's closeModeChange agrees.
        if (questionAnswerBasePager == null) {
            return;
        }
        questionAnswerBasePager.onModeChange(oldMode, newMode, isAllowed);
        questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        if (!questionAnswerBasePager.closeModeChange()) {
            return;
        }
        destroy("onModeChange");
    }

    /**
     * 关闭本次作答
     *
     * @param method 来源
     */
    public void closeView(String method) {
        // A missing pager is allowed here; destroy does its own checks. The method name is passed
        // through only to tag the release log.
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.serviceAutoDisableLiveMessage(false);
        }
        destroy(method + "_closeView");
    }

    /**
     * 加载该题目信息，数据源
     *
     * @param entity 题目的具体数据
     * @param isOK
     */
    public void loadCourseWare(CourseWarePageEntity entity, boolean isOK) {
        // Replaces the current entity and pager. mSubmitForce is cleared so that a previous
        // collection does not make this question look forced.
        this.courseWarePageEntity = entity;
        mInteractType = courseWarePageEntity.getInteractType();
        try {
            // Wrapped so that a failure to add the log field is reported as a caught crash without
            // stopping the load.
            mLogtf.addCommon("interactId", courseWarePageEntity.getInteractIds());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        mLogtf.d("互动题未来课件开始加载课件, mInteractId: " + courseWarePageEntity.getInteractIds());
        mSubmitForce.set(false);
        answerFunction = BusinessFactory.getQuestionAnswerFunction(courseWarePageEntity, isOK);
        mLogtf.d("互动题未来课件开始获取答题形式, mInteractId: " + courseWarePageEntity.getInteractIds() + " answerFunction：" + answerFunction);
        questionAnswerBasePager = BusinessFactory.getQuestionAnswerPager(answerFunction, mContext, mGetInfo, courseWarePageEntity, isPlayBack, mLiveAndBackDebug);
        // When the factory returns no pager, the method stops with questionAnswerBasePager null,
        // and addView and the submit paths then have nothing to act on.
        if (questionAnswerBasePager == null) {
            mLogtf.d("互动题未来课件获取答题器失败, mInteractId: " + courseWarePageEntity.getInteractIds());
            return;
        }
        questionAnswerBasePager.setCourseType(courseType);
        questionAnswerBasePager.setLoadType(loadType);
        questionAnswerBasePager.setQuestionAnswerSubmitNotifyListener(questionAnswerSubmitNotifyListener);
        questionAnswerBasePager.setQuestionSwitchToOtherListener(questionSwitchToOtherListener);
        // Only these answer functions receive the close listener, so pagers of other functions
        // cannot close the question through it.
        if (answerFunction == 0
                || answerFunction == 1
                || answerFunction == 4
                || answerFunction == 5) {
            questionAnswerBasePager.setCloseActionViewListener(mCloseViewPagerListener);
        }
        mLogtf.d("互动题未来课件答题器开始初始化View, mInteractId: " + courseWarePageEntity.getInteractIds());
        // initView must run before the pager loads its courseware content.
        questionAnswerBasePager.initView();
        questionAnswerBasePager.loadCourseWare();
    }

    /**
     * 答案提交成功的监听
     *
     * @param resultJson
     * @param isForce    是否是老师强制收题的
     * @param isOK
     */
    public void submitSuccess(final JSONObject resultJson, final int isForce, boolean isOK) {
        // In playback an already answered entity shows the answered toast. The pager is notified
        // before any result handling.
        mLogtf.d("互动题未来课件答案提交成功 mInteractId: " + courseWarePageEntity.getInteractIds() + " ,resultJson: " + resultJson.toString());
        if (isPlayBack && courseWarePageEntity != null) {
            showMsg(courseWarePageEntity.getIsAnswer() == 1, null);
        }
        questionAnswerBasePager.submitSuccess(resultJson, isForce, isOK);
        final JSONObject resultConti = resultJson.optJSONObject("contiRight");
        // Without a "contiRight" object the result page opens directly and carries no achievement
        // data.
        if (resultConti == null) {
            showResultPager(resultJson, isForce, null, null);
            return;
        }
        mLogtf.d("互动题未来课件答案提交成功，开始判断连对 mInteractId: " + courseWarePageEntity.getInteractIds());

        // optInt returns 0 for missing keys. For example, {"num":3,"effectLevel":1} gives
        // contiRights 3, effectLevel 1 and rightLabel 0.
        int contiRights = resultConti.optInt("num");
        int effectLevel = resultConti.optInt("effectLevel");
        int rightLabel = resultConti.optInt("rightLabel");
        final IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (action != null) {
            final UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.setEffectLevel(effectLevel);
            updateRequest.setRightLabel(rightLabel);
            updateRequest.setContiRights(contiRights);
            // The result page opens exactly once: from onAnimationEnd when showContiRightAnim
            // returns true, or immediately when it returns false. This relies on the listener only
            // firing in the true case.
            if (!action.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showResultPager(resultJson, isForce, action, updateRequest);
                }
            })) {
                showResultPager(resultJson, isForce, action, updateRequest);
            }
        } else {
            // With no achievement provider the request is still built, but showResultPager
            // receives a null action and skips the update.
            UpdateRequest updateRequest = new UpdateRequest();
            updateRequest.setEffectLevel(effectLevel);
            updateRequest.setRightLabel(rightLabel);
            updateRequest.setContiRights(contiRights);
            showResultPager(resultJson, isForce, action, updateRequest);
        }
    }

    /**
     * The result event is sent before deciding anything. When the pager wants no result page, the
     * achievement update with type 2 is applied here instead, and only when both action and
     * request are present.
     */
    public void showResultPager(JSONObject resultJson, int isForce, final IAchievementAction action, final UpdateRequest updateRequest) {
        questionAnswerBasePager.sendQuestionResultEvent();
        boolean showResult = questionAnswerBasePager.showResult();
        if (!showResult) {
            if (action != null && updateRequest != null) {
                updateRequest.setUpdateType(2);
                action.update(updateRequest);
            }
            mLogtf.d("未来课件答案提交成功，不需要结果页");
            return;
        }
        String isEnglish = mGetInfo.getProperties(59, "isEnglish");
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "答题结果：" + resultJson.toString());
        }
        createResultManager(isForce, resultJson, isEnglish);
    }

    /**
     * 提交失败回调
     *
     * @param cancel
     * @param resultJson
     * @param isOK
     */
    public void submitFailure(final int cancel, String resultJson, boolean isOK) {
        // The pager is notified and a toast is shown. The view closes only for a forced
        // collection, cancel == 1 or an already answered question, and then only if the pager's
        // closeForceSubmitFailureOrError allows it. An ordinary failure with cancel 0 leaves the
        // view open.
        mLogtf.d("未来课件 答案提交失败 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitFailure(cancel, resultJson, isOK);
        boolean isAnswered = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswered, resultJson);
        if (mSubmitForce.get() || cancel == 1 || isAnswered) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitFailure");
            }
        }
    }

    /**
     * 提交错误回调
     *
     * @param cancel
     * @param error
     * @param msg
     * @param isOK
     */
    public void submitError(final int cancel, int error, String msg, boolean isOK) {
        // Same decision as submitFailure, with the error message used for the toast.
        mLogtf.d("未来课件 答案提交错误 mInteractId: " + courseWarePageEntity.getInteractIds());
        questionAnswerBasePager.submitError(cancel, error, msg, isOK);
        boolean isAnswered = courseWarePageEntity.getIsAnswer() == 1;
        showMsg(isAnswered, msg);
        if (mSubmitForce.get() || cancel == 1 || isAnswered) {
            if (questionAnswerBasePager.closeForceSubmitFailureOrError()) {
                closeView("submitError");
            }
        }
    }

    /**
     * 提示
     *
     * @param isAnswered 是否是已经作答完成
     * @param msg        需要提示的语句
     */
    protected void showMsg(boolean isAnswered, String msg) {
        // "Already answered" takes precedence and the message is then ignored; a null or empty
        // message shows nothing.
        if (isAnswered) {
            XesToastUtils.showToast("本题已作答");
        } else if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }


    /**
     * Builds a new result page on each call and replaces the field. The forced state combines this
     * manager's flag with the server's isForce, so either one marks the page as forced.
     */
    public void createResultManager(int isForce, JSONObject jsonObject, String isEnglish) {
        // 展示结果页
        featureResultManagerPager = new FeatureResultManagerPager(mContext, mGetInfo, mLiveViewAction);
        boolean isCheckedAns = questionAnswerBasePager.isCheckHalfBodyUI();
        featureResultManagerPager.initView(isCheckedAns);
        mLogtf.d("未来课件答案提交成功，开始显示结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
        boolean force = mSubmitForce.get() || isForce == 1;
        featureResultManagerPager.isForce(force);
        featureResultManagerPager.setOnCloseListener(mCloseViewPagerListener);
        // 有答案解析时显示答案栏
        boolean isRightCount = featureResultManagerPager.isHasRightAnswer(jsonObject);
        // The answer bar appears only when the result contains a right answer, and the ranking
        // list is added only inside that case, when isAddRankListView also allows it.
        if (isRightCount) {
            mLogtf.d("未来课件答案提交成功，开始添加答案解析 mInteractId: " + courseWarePageEntity.getInteractIds());
            boolean addRankListView = isAddRankListView();
            featureResultManagerPager.addQuestionAnswerBar(jsonObject, addRankListView, courseWarePageEntity.getInteractIds(), new SwitchQuestionAnswerAdapter() {
                @Override
                public void switchQuestionByIndex(int index) {
                    // The switch callback can arrive whenever the result page uses it, so the
                    // pager is checked before delegating.
                    if (questionAnswerBasePager == null) {
                        return;
                    }
                    questionAnswerBasePager.switchQuestionByIndex(index);
                }
            });
            if (addRankListView) {
                mLogtf.d("未来课件答案提交成功，开始添加排行榜 mInteractId: " + courseWarePageEntity.getInteractIds());
                featureResultManagerPager.addRankingListView(courseWarePageEntity.getInteractIds());
            }
        }
        mLogtf.d("未来课件答案提交成功，开始显示 激励奖励 mInteractId: " + courseWarePageEntity.getInteractIds());
        // The subscription is made only when there is no answer bar and module 145 is allowed.
        // mRegisterBus records it so that destroy can unregister it, and a QuestionResultEvent
        // then closes the question.
        if (!isRightCount && mGetInfo.isMoudleAllowed(145)) {
            mRegisterBus = true;
            EventBus.getDefault().register(this);
        }
        // The gold reward is added in both cases. isEnglish counts only when the property equals
        // "1", and isRightCount tells the result page whether an answer bar is present.
        featureResultManagerPager.addQuestionGoldReward(questionAnswerBasePager.getResultGoldReword(mLiveViewAction, jsonObject,
                TextUtils.equals(isEnglish, "1"), force, 59), isRightCount);
        questionAnswerBasePager.snoResultLog();
        // For course type 44 the roll call uses the score and a gold event is posted with the
        // "gold" count. Every other type uses the "isRight" value. Missing keys read as 0.
        if (courseType == 44) {
            int score = jsonObject.optInt("score");
            startGroupClassRollCallByScore(score);
            int goldCount = jsonObject.optInt("gold");
            EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), goldCount));
        } else {
            int isRight = jsonObject.optInt("isRight");
            startGroupClassRollCallbyResult(isRight);
        }
        // A forced collection, whether local or server-side, removes the result page's display
        // delay.
        if ((mSubmitForce.get() || isForce == 1) && featureResultManagerPager != null) {
            mLogtf.d("未来课件 老师强制收题，开始强制关闭结果页 mInteractId: " + courseWarePageEntity.getInteractIds());
            featureResultManagerPager.removeCurrentResultShowDelayForSafe();
        }
    }

    /**
     * Delivered on the main thread only while registered in createResultManager; any such event
     * closes the question.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionResultEvent event) {
        closeView("closeActionView");
    }

    /**
     * Returns true only when module 119 is allowed, the session is live rather than playback, and
     * the mode is not "in-training". A null mGetInfo gives false.
     */
    public boolean isAddRankListView() {
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(119)) {
            if (isPlayBack) {
                return false;
            } else {
                return !"in-training".equals(mGetInfo.getMode());
            }
        }
        return false;
    }

    /**
     * 根据答题结果 显示小组课点名动作
     *
     * @param isRight
     */
    protected void startGroupClassRollCallbyResult(int isRight) {
        // Acts only in a group class with interact type 2. isRight 2 maps to action 1, and every
        // other value, including a missing 0, maps to action 2.
        if (mGetInfo.isGroupClass()) {
            if (mInteractType == 2) {
                GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
                if (isRight == 2) {
                    groupClassAction.showAction(1);
                } else {
                    groupClassAction.showAction(2);
                }
            }
        }
    }

    /**
     * 根据分数 显示小组课点名动作
     *
     * @param score
     */
    private void startGroupClassRollCallByScore(int score) {
        // Score bands are 40 or below → 3, 41–60 → 4, 61–75 → 5, 76–90 → 6 and 91–100 → 7. For
        // example, 70 gives 5. A score above 100 triggers nothing, and a missing score reads as 0,
        // which gives 3.
        if (!mGetInfo.isGroupClass()) {
            return;
        }
        if (courseWarePageEntity.getInteractType() != 2) {
            return;
        }
        GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
        if (groupClassAction == null) {
            return;
        }
        if (score <= 40) {
            groupClassAction.showAction(3);
        } else if (score <= 60) {
            groupClassAction.showAction(4);
        } else if (score <= 75) {
            groupClassAction.showAction(5);

        } else if (score <= 90) {
            groupClassAction.showAction(6);
        } else if (score <= 100) {
            groupClassAction.showAction(7);
        }
    }

    /**
     * Must run before loadCourseWare so the listener reaches the pager. Values other than 8 keep
     * whatever listener was set before.
     */
    public void setCourseType(int courseType) {
        this.courseType = courseType;
        if (courseType == 8) {
            questionSwitchToOtherListener = new QuestionSwitchToOtherListener() {
                @Override
                public void switchToOther(CourseWarePageEntity courseWarePageEntity, int oldAnswerFunction, int answerFunction) {
                    // The old root view is removed first so that addView does not stack a second
                    // view. The callback's arguments are ignored.
                    mLiveViewAction.removeView(questionAnswerBasePager.getRootView());
                    // The explicit outer reference is needed because the parameter shadows the
                    // field. The stored entity is reloaded with isOK false, not the entity that
                    // was passed in.
                    loadCourseWare(FutureCourseWarePagerManager.this.courseWarePageEntity, false);
                    addView();
                }
            };
        }
    }

    /**
     * Delegates to the current pager and so needs a loaded pager.
     */
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return questionAnswerBasePager.getPageListInfo();
    }

    public int getAnswerFunction() {
        return answerFunction;
    }

    /**
     * Delegates to the current pager and so needs a loaded pager.
     */
    public long getStartDoTime() {
        return questionAnswerBasePager.getStartDoTime();
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * 释放资源
     */
    public void destroy(String method) {
        // Does nothing when no view container was set. Fields are not cleared, so a repeated call
        // runs the pager teardown again, and only the EventBus step is guarded by its flag.
        if (mLiveViewAction == null) {
            return;
        }
        mLogtf.d("未来课件 释放资源:method= " + method);
        if (questionAnswerBasePager != null) {
            questionAnswerBasePager.onDestroy();
        }
        if (featureResultManagerPager != null) {
            featureResultManagerPager.onDestroy();
        }
        if (questionAnswerBasePager != null && questionAnswerBasePager.getRootView() != null) {
            mLiveViewAction.removeView(questionAnswerBasePager.getRootView());
        }
        // Unregisters only when createResultManager registered, then clears the flag so later
        // calls skip this step.
        if (mRegisterBus) {
            EventBus.getDefault().unregister(this);
            mRegisterBus = false;
        }
    }

}
