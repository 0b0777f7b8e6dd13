/*
 * Common base for interaction pagers implementing QuestionAnswerPager. The constructor pulls the
 * context, playback flag, logger and data storage from liveRoomProvider. loadCourseWare records
 * the start time in seconds and mutes live chat through MessageActionBridge. Each of
 * submitSuccess, submitFailure and submitError unmutes chat and clears isSubmitting, but only
 * submitSuccess sets submitIsSuccess and marks the stored answer state as submitted. The submit
 * flags are AtomicBooleans so that callers on different threads see consistent values. Most
 * interface methods are empty defaults or return true, for subclasses to override.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.QuestionPageResult;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionSwitchToOtherListener;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 互动业务涵盖:题目，H5课件，结果页，等等; 此基类为互动公共基类。
 */
public abstract class QuestionAnswerCommonBasePager implements QuestionAnswerPager {
    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider liveRoomProvider;
    protected Context mContext;
    /**
     * Created once per pager when the instance is initialized.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    protected boolean isPlayBack;
    private DLLogger dlLogger;
    protected DLLoggerToDebug mLogtf;
    private String mInitModuleJsonStr;
    protected DataStorage dataStorage;
    /**
     * Used as the key for the stored answer state and the result view; the Self subclass relies on
     * it being set before it submits.
     */
    protected String interactId;
    protected ViewSizeEntity viewSizeEntity;
    /**
     * Epoch seconds, not milliseconds; getBaseJson subtracts it from the current seconds.
     */
    private long startDoTime;
    private final AtomicBoolean submitIsSuccess = new AtomicBoolean(false);
    private final AtomicBoolean isSubmitting = new AtomicBoolean(false);
    private int courseType;
    protected int mLoadType;
    protected CloseViewPagerListener mCloseViewPagerListener;
    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    protected QuestionSwitchToOtherListener questionSwitchToOtherListener;

    public QuestionAnswerCommonBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = initModuleJsonStr;
        // liveRoomProvider must be non-null; the context is taken from its weak-reference accessor
        // when the pager is built.
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        this.isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        this.dlLogger = liveRoomProvider.getDLLogger();
        this.dataStorage = liveRoomProvider.getDataStorage();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "FutureCourseWarePagerManager");
    }

    @Override
    public void loadCourseWare() {
        // Subclasses that override loadCourseWare must call this, or the answer duration is
        // measured from 0.
        startDoTime = System.currentTimeMillis() / 1000;
        serviceAutoDisableLiveMessage(true);
    }

    public long getStartDoTime() {
        return startDoTime;
    }

    public boolean isSubmitSuccess() {
        return submitIsSuccess.get();
    }

    public void setSubmitIsSuccess(boolean submitSuccess) {
        submitIsSuccess.set(submitSuccess);
    }

    public void setIsSubmitting(boolean isSubmitting) {
        this.isSubmitting.set(isSubmitting);
    }

    public boolean getIsSubmitting() {
        return isSubmitting.get();
    }

    /**
     * 通知消息模块是否本地禁言（1 禁言，0 取消）
     */
    public void serviceAutoDisableLiveMessage(boolean isDisable) {
        // Maps true to 1 and false to 0. The source tag is always QuestionAnswerBasePager.class,
        // whichever subclass makes the call.
        MessageActionBridge.questionShow(QuestionAnswerBasePager.class, isDisable ? 1 : 0);
    }

    @Override
    public GoldEnergyToast getResultGoldReword(JSONObject jsonObject, boolean isTimeOut, boolean forceSubmit, int index) {
        // Forwards the result JSON, index and forceSubmit flag to the result view, so jsonObject
        // must be non-null. It always returns null.
        ResultViewBridge.onResultData(getClass(), index, jsonObject.toString(), true, true, false, interactId, forceSubmit);
        return null;
    }

    /**
     * Marks the stored state as submitted only if one already exists for interactId; it never
     * creates one. The flags are updated last, after chat is unmuted.
     */
    public void submitSuccess(JSONObject object, int goldCount, int cornCount) {
        mLogtf.d("互动题作答提交成功，更新作答状态");
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerStateEntity != null) {
            answerStateEntity.setIsSubmit(1);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
        mLogtf.d("互动题作答提交成功，取消本地禁言");
        serviceAutoDisableLiveMessage(false);


        setSubmitIsSuccess(true);
        setIsSubmitting(false);
    }

    /**
     * Has the same effect on chat and the flags as submitError: chat is unmuted, submitIsSuccess
     * becomes false and isSubmitting is cleared.
     */
    public void submitFailure(int errStatus, String msg) {
        mLogtf.d("互动题作答提交失败，取消本地禁言");
        serviceAutoDisableLiveMessage(false);
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    public void submitError(int errStatus, int showType, String msg) {
        mLogtf.d("互动题作答提交成功，取消本地禁言");
        serviceAutoDisableLiveMessage(false);
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
    }

    /**
     * Lenient parse: "42" gives 42, while null, "abc" or an out-of-range "3000000000" all give 0,
     * because every exception is swallowed.
     */
    public int valueOfInteger(String val) {
        int integerVal = 0;
        try {
            integerVal = Integer.parseInt(val);
        } catch (Exception e) {
        }
        return integerVal;
    }

    public void setQuestionAnswerSubmitNotifyListener(QuestionAnswerSubmitNotifyListener listener) {
        this.questionAnswerSubmitNotifyListener = listener;
    }

    @Override
    public void setQuestionSwitchToOtherListener(QuestionSwitchToOtherListener listener) {
        this.questionSwitchToOtherListener = listener;
    }

    @Override
    public void setCloseActionViewListener(CloseViewPagerListener closeActionViewListener) {
        this.mCloseViewPagerListener = closeActionViewListener;
    }

    @Override
    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getCourseType() {
        return courseType;
    }

    @Override
    public void setLoadType(int loadType) {
        this.mLoadType = loadType;
    }


    public String getInitModuleJsonStr() {
        return mInitModuleJsonStr;
    }

    public DLLogger getDlLogger() {
        return dlLogger;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    public ViewSizeEntity getViewConfigSizeEntity() {
        return viewSizeEntity;
    }

    public LiveViewRegion getLiveViewRegion() {
        // Returns a new "ppt" region on every call; override it to place the view elsewhere.
        return new LiveViewRegion("ppt");
    }

    /**
     * Checks the request info first and falls back to the page JSON only when that gives false.
     * For example, null info with an answered page JSON returns true, and both null returns false.
     */
    protected boolean checkIsAnswerQuestion(FeatureAnswerRequestInfo featureAnswerRequestInfo, JSONObject jsonObject) {
        boolean isAnswer = false;
        if (null != featureAnswerRequestInfo) {
            isAnswer = QuestionAnswerResult.getIsAnswer(featureAnswerRequestInfo.getJsonObject());
        }
        if (!isAnswer && null != jsonObject) {
            isAnswer = QuestionPageResult.getIsAnswer(jsonObject);
        }
        return isAnswer;
    }

    protected boolean checkIsAnswerQuestion(FeatureAnswerRequestInfo featureAnswerRequestInfo) {
        return null != featureAnswerRequestInfo ? QuestionAnswerResult.getIsAnswer(featureAnswerRequestInfo.getJsonObject()) : false;
    }

    protected boolean checkH5PagerRightAnswer(FeatureAnswerRequestInfo featureAnswerRequestInfo) {
        return null != featureAnswerRequestInfo ? QuestionAnswerResult.getHasRightAnswer(featureAnswerRequestInfo.getJsonObject()) : false;
    }

    @Override
    public void closeView(){}

    @Override
    public void onCloseCourseWare(){}

    @Override
    public void submitDataForce(){}

    @Override
    public void onDestroy(){}

    @Override
    public void onModeChange(){}

    /**
     * The default true return values here and below let the caller go ahead with closing, result
     * pages and close toasts.
     */
    @Override
    public boolean closeModeChange(){ return true;}

    @Override
    public boolean closeForceSubmitFailureOrError(){ return true;}

    @Override
    public void back(){}

    /**
     * Default has no submit data; subclasses that submit override it.
     */
    @Nullable
    public FeatureAnswerRequestInfo getSubmitAnswerData(int type) {
        return null;
    }

    /**
     * Called from the subclass base constructors, so implementations must not rely on their own
     * class's fields being initialized.
     */
    public abstract void setViewConfigSizeEntity();

    @Override
    public void initView(){}

    @Override
    public boolean showResultPager(){return true;}

    @Override
    public boolean showCloseToast(){return true;}

    @Override
    public void switchQuestionByIndex(int currentIndex){}

}
