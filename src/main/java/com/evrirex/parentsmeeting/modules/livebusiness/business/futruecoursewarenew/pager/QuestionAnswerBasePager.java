/*
 * Supplies the shared state and default behaviour for an interactive-question pager.
 * loadCourseWare stamps the start time and mutes the live chat. Each submit callback (success,
 * failure or error) unmutes it again, and on success the stored answer state is also marked as
 * submitted. getBaseJson builds the common request body from the live info and the page entity,
 * including the elapsed answer time measured from that start stamp. In playback mode the pager
 * registers on LiveEventBus when constructed, so media-control events can hide or show its view,
 * and onDestroy unregisters it. Many of the other callbacks are empty or return fixed defaults for
 * subclasses to override.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.PreWebViewManagerRefactor;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.PreLoadWebViewListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CompleteEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动题基类
 */
public abstract class QuestionAnswerBasePager implements QuestionAnswerPager,PreLoadWebViewListener {

    /**
     * Used for the message-service lookup, the log file, the event bus and the gold toast view.
     */
    protected Context mContext;

    /**
     * Only stored and read through setRender/isRender; nothing in this class acts on it.
     */
    protected boolean isRender;

    protected LiveGetInfo mGetInfo;

    protected CourseWarePageEntity courseWarePageEntity;

    /**
     * Root view that subclasses are expected to assign. It stays null until then, and getRootView
     * returns it as is.
     */
    protected View view;

    protected Handler mainHandler = LiveMainHandler.getMainHandler();

    /**
     * May be null; serviceAutoDisableLiveMessage checks it before every use.
     */
    protected ILiveMsgService msgService;

    /**
     * Controls whether the pager joins LiveEventBus and sets the isPlayback value (1 or 0) sent in
     * getBaseJson.
     */
    protected boolean isPlayBack;

    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;

    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;

    protected CloseViewPagerListener mCloseViewPagerListener;

    /**
     * 加载类型
     */
    protected int mLoadType;

    /**
     * Epoch seconds recorded by loadCourseWare. It stays 0 before that, in which case
     * answerTimeDuration in getBaseJson would equal the current epoch seconds.
     */
    private long startDoTime;

    /**
     * Written and read only through setSubmitIsSuccess/isSubmitSuccess; this class never reads it
     * itself.
     */
    private final AtomicBoolean submitIsSuccess = new AtomicBoolean(false);

    /**
     * Written and read only through setIsSubmitting/getIsSubmitting. Being atomic, it can be
     * flipped from callback threads without extra locking.
     */
    private final AtomicBoolean isSubmitting = new AtomicBoolean(false);

    protected LiveAndBackDebug mLiveAndBackDebug;

    /**
     * Copied once from the entity at construction. setCourseWarePageEntity does not refresh it,
     * and getResultGoldReword uses this copy while other methods read the ids from the current
     * entity.
     */
    protected String interactId;

    protected LogToFile mLogtf;

    protected CompleteEntity completeEntity;

    /**
     * Stored by preLoadCourseWare for subclasses; the base class never invokes it.
     */
    protected PreWebViewManagerRefactor.LoadComplete loadComplete;

    private int courseType;

    /**
     * courseWarePageEntity must be non-null, because its ids are read immediately. Registration
     * happens only in playback, and isRegistered is checked first so the pager is not registered
     * twice.
     */
    public QuestionAnswerBasePager(Context context, LiveGetInfo getInfo, CourseWarePageEntity courseWarePageEntity, boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.courseWarePageEntity = courseWarePageEntity;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.interactId = courseWarePageEntity.getInteractIds();
        // The looked-up service may be absent; later uses go through a null check.
        msgService = ProxUtil.getProvide(context, ILiveMsgService.class);
        mLogtf = new LogToFile(mContext, "FutureCourseWarePagerManager");
        // A failure while adding the common log field is reported as a LiveException instead of
        // aborting construction.
        try {
            mLogtf.addCommon("interactId", courseWarePageEntity.getInteractIds());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("FutureCourseWarePagerManager", e));
        }
        //注册mediaCtrEvent;
        if (isPlayBack && !LiveEventBus.getDefault(context).isRegistered(this)) {
            LiveEventBus.getDefault(context).register(this);
        }
    }

    public boolean isRender() {
        return isRender;
    }

    public void setRender(boolean render) {
        isRender = render;
    }


    /**
     * 加载网页
     */
    @Override
    public void loadCourseWare() {
        // Whole seconds, so durations computed from it are truncated to seconds.
        startDoTime = System.currentTimeMillis() / 1000;//交互题开始做题时间
        // Chat stays muted until one of submitSuccess, submitFailure or submitError runs.
        serviceAutoDisableLiveMessage(true);
    }

    /**
     * @return 返回创建的view
     */
    @Override
    public View getRootView() {
        return view;
    }

    /**
     * 页面数据提交回调的监听器
     */
    public void setQuestionAnswerSubmitNotifyListener(QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener) {
        this.questionAnswerSubmitNotifyListener = questionAnswerSubmitNotifyListener;
    }

    /**
     * 弹题回调
     *
     * @param questionSwitchToOtherListener
     */
    @Override
    public void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener questionSwitchToOtherListener) {
        this.questionSwitchToOtherListener = questionSwitchToOtherListener;
    }

    /**
     * 设置关闭actionview的监听器
     */
    @Override
    public void setCloseActionViewListener(CloseViewPagerListener closeViewPagerListener) {
        this.mCloseViewPagerListener = closeViewPagerListener;
    }

    /**
     * 金币能量飞出效果
     *
     * @param liveViewAction
     * @param jsonObject
     * @param isFlyEnergy
     * @param isForce
     * @param pluginId
     */
    @Override
    public GoldEnergyToast getResultGoldReword(LiveViewAction liveViewAction, JSONObject jsonObject, boolean isFlyEnergy, boolean isForce, int pluginId) {
        // When module 145 is allowed, the result is handed off as an EventBus event and null is
        // returned, so callers must handle null. Otherwise a toast view is built here. The event
        // path sets fly-energy and fly-gold to true whatever isFlyEnergy is, while the local path
        // passes isFlyEnergy through.
        if (mGetInfo != null && mGetInfo.isMoudleAllowed(145)) {
            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
            resultDataNotifyEvent.setResultData(jsonObject);
            resultDataNotifyEvent.setDelayShowResult(false);
            resultDataNotifyEvent.setInteractId(interactId);
            resultDataNotifyEvent.setFlyEnergy(true);
            resultDataNotifyEvent.setFlyGold(true);
            resultDataNotifyEvent.setForce(isForce);
            resultDataNotifyEvent.setPluginId(pluginId);
            resultDataNotifyEvent.setNoticeType(112);
            EventBus.getDefault().post(resultDataNotifyEvent);
            return null;
        } else {
            GoldEnergyToastView goldEnergyToastView = new GoldEnergyToastView(mContext,
                    liveViewAction, mGetInfo, isPlayBack, pluginId);

            // Same notice code as the noticeType on the event path, so both paths tag results
            // alike.
            goldEnergyToastView.setNoticeCode(112);
            goldEnergyToastView.createGoldToastView(jsonObject, true, isFlyEnergy, isForce);
            return goldEnergyToastView;
        }
    }

    @Override
    public void setCourseType(int type) {
        courseType = type;
    }

    @Override
    public void setLoadType(int type) {
        mLoadType = type;
    }

    /**
     * 获取大小题类型
     *
     * @return
     */
    public int getCourseType() {
        return courseType;
    }

    public long getStartDoTime() {
        return startDoTime;
    }

    /**
     * 判断提交答案成功
     */
    public boolean isSubmitSuccess() {
        return submitIsSuccess.get();
    }

    public void setSubmitIsSuccess(boolean isSuccess) {
        submitIsSuccess.set(isSuccess);
    }

    /**
     * 提交操作
     */
    public void setIsSubmitting(boolean value) {
        isSubmitting.set(value);
    }

    /**
     * 是否正在提交
     */
    public boolean getIsSubmitting() {
        return isSubmitting.get();
    }

    /**
     * 强制提交答案
     */
    @Override
    public void submitDataForce() {
    }

    /**
     * Only an answer state already stored for this interaction (for example by saveAnswerState) is
     * updated. If none exists, nothing is written, but chat is still unmuted.
     */
    public void submitSuccess(JSONObject jsonObject, int testtype, boolean forceSubmit) {
        mLogtf.d("互动题作答提交成功，更新作答状态");
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(courseWarePageEntity.getInteractIds());
        if (answerStateEntity != null) {
            answerStateEntity.setIsSubmit(1);//作答已经提交
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
        mLogtf.d("互动题作答提交成功，取消本地禁言");
        serviceAutoDisableLiveMessage(false);
    }

    /**
     * Failure still lifts the mute set in loadCourseWare, so chat is not left disabled.
     */
    public void submitFailure(int testtype, String msg, boolean forceSubmit) {
        mLogtf.d("互动题作答提交失败，取消本地禁言");
        serviceAutoDisableLiveMessage(false);
    }

    /**
     * Lifts the mute in the same way as submitFailure; answer state is not touched.
     */
    public void submitError(int testtype, int errorType, String e, boolean forceSubmit) {
        mLogtf.d("互动题作答提交成功，取消本地禁言");
        serviceAutoDisableLiveMessage(false);
    }


    /**
     * 预加载网页结束后回调
     */
    @Override
    public void preLoadCompleted() {
    }

    /**
     * 切换页码回调
     *
     * @param position
     */
    @Override
    public void switchQuestionByIndex(int position) {
    }

    /**
     * 预加载网页
     */
    public void preLoadCourseWare(PreWebViewManagerRefactor.LoadComplete loadComplete) {
        // Only keeps the callback; triggering it is left to subclasses.
        this.loadComplete = loadComplete;
    }

    /**
     * 获取模块层级
     *
     * @return
     */
    @Override
    public LiveVideoLevel getLiveVideoLevel() {
        return LiveVideoLevel.LEVEL_QUES;
    }


    /**
     * 获取选项提交数据
     *
     * @param answerId
     */
    public FeatureAnswerRequestInfo getSubmitAnswerData(int answerId) {
        // Default returns null, so callers must handle the case where a subclass supplies no
        // answer data.
        return null;
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {

    }

    /**
     * 关闭弹窗
     */
    @Override
    public void closeView() {

    }

    /**
     * 返回键监听
     */
    @Override
    public void back() {

    }

    /**
     * 设置互动题实体
     *
     * @param questionEntity
     */
    public void setVideoQuestionLiveEntity(VideoQuestionLiveEntity questionEntity) {

    }

    @Override
    public void onCloseCourseWare() {

    }

    /**
     * Default true; subclasses override to opt out.
     */
    public boolean isCheckHalfBodyUI() {

        return true;
    }

    /**
     * 弹题时是否显示答题结果
     * @return
     */
    @Override
    public boolean showResult() {
        return true;
    }

    public void onViewAdded() {

    }

    /**
     * 获取页面数据
     *
     * @return
     */
    public List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return null;
    }

    /**
     * Default true; subclasses return false to keep the view open after a forced submit fails.
     */
    @Override
    public boolean closeForceSubmitFailureOrError() {
        return true;
    }

    /**
     * Default true; subclasses return false to stay open on a mode change.
     */
    @Override
    public boolean closeModeChange() {
        return true;
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {

    }

    /**
     * 互动结果日志
     */
    public void snoResultLog() {

    }

    /**
     * 1v2直播
     *
     * @return
     */
    protected boolean is1v2GroupClass() {
        // A missing live info is treated as not a group class rather than throwing.
        if (mGetInfo != null) {
            return mGetInfo.isGroupClass();
        }
        return false;
    }

    /**
     * 基础参数
     */
    public JSONObject getBaseJson(int isForce) {
        // mGetInfo and its student live info must be non-null, since they are dereferenced without
        // checks. Only JSONException is caught, so any other exception from these calls reaches
        // the caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", mGetInfo.getBizId());
            // Numeric ids go through valueOfInteger, so a non-numeric id is sent as 0 rather than
            // failing the request.
            jsonObject.put("planId", valueOfInteger(mGetInfo.getId()));
            jsonObject.put("packageId", Integer.valueOf(courseWarePageEntity.getPackageId()));
            jsonObject.put("pageIds", courseWarePageEntity.getPageIds());
            jsonObject.put("courseWareId", Integer.valueOf(courseWarePageEntity.getCourseWareId()));
            jsonObject.put("classId", valueOfInteger(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("teamId", valueOfInteger(mGetInfo.getStudentLiveInfo().getTeamId()));
            jsonObject.put("stuId", valueOfInteger(mGetInfo.getStuId()));
            jsonObject.put("stuCouId", mGetInfo.getStuCouId());
            jsonObject.put("interactionId", courseWarePageEntity.getInteractIds());
            jsonObject.put("isForce", isForce);
            jsonObject.put("isPlayback", isPlayBack ? 1 : 0);
            // Elapsed seconds since loadCourseWare, for example now 1065 minus start 1000 gives
            // 65.
            jsonObject.put("answerTimeDuration", System.currentTimeMillis() / 1000 - getStartDoTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Examples: "12" gives 12, while "abc", "1.5" or null all give 0, because parseInt throws and
     * the exception is swallowed.
     */
    public int valueOfInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {

            return 0;
        }
    }

    /**
     * 保存作答狀態
     */
    public void saveAnswerState(String url, JSONObject data) {
        // Builds a fresh entity each time, with isAnswer set to 1 and isSubmit left unset.
        // submitSuccess later reloads it by interaction id and sets isSubmit to 1.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(courseWarePageEntity.getInteractIds());
        answerStateEntity.setEventType(FutureCourseWareSnoLog.mEventType);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(data.toString());
        answerStateEntity.setSubmitUrl(url);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // getsTime is in seconds, so it is scaled to milliseconds, and the 1000L keeps the product
        // in long arithmetic. The result is an 8-digit yyyyMMdd string in the device's default
        // time zone.
        String planDate = new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L));
        answerStateEntity.setPlanDate(planDate);
        answerStateEntity.setTestType(112);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
    }

    /*
     * 禁言与否
     *
     */
    public void serviceAutoDisableLiveMessage(boolean isDisable) {
        // With no message service available, muting and unmuting are silently skipped.
        if (msgService != null) {
            msgService.autoDisableLiveMessage(isDisable);
        }
    }

    @Override
    public CourseWarePageEntity getCourseWarePageEntity() {
        return courseWarePageEntity;
    }

    @Override
    public void setCourseWarePageEntity(CourseWarePageEntity courseWarePageEntity) {
        this.courseWarePageEntity = courseWarePageEntity;
    }

    /**
     * Only delivered while registered, which happens only in playback. Type 1 hides the view, type
     * 2 shows it, and other types or a null view are ignored. It runs on the main thread because
     * the view is touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mediaCtrChange(MediaCtrEvent event) {
        if (event != null && view != null) {
            if (event.getType() == 1) {
                view.setVisibility(View.GONE);
            } else if (event.getType() == 2) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void unRegisterEventBus() {
        // Mirrors the constructor's condition, so it is a no-op outside playback or when already
        // unregistered.
        if (isPlayBack && LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
    }

    /**
     * Posts on the global EventBus, not on the LiveEventBus this pager registers with.
     */
    public void sendQuestionResultEvent() {
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setInteractionId(courseWarePageEntity.getInteractIds());
        questionResultEvent.setNoticeType(112);
        questionResultEvent.setShowResultView(true);
        EventBus.getDefault().post(questionResultEvent);
    }

    @Override
    public boolean showCloseToast() {
        return true;
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        // Subclasses overriding onDestroy should call super so the playback event registration is
        // released.
        unRegisterEventBus();
    }

}
