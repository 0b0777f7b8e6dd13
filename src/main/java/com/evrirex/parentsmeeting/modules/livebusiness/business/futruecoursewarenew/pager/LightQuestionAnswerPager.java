/*
 * Shows a single light-interaction question in a native answer view and handles its submission.
 * initView inflates the layout, builds QuestionNativeAnswerView inside rlCourseControl, sets
 * margins from mGetInfo and wires the answer, keyboard and video-size listeners. loadCourseWare
 * then stores the page list and creates the question, so it must run after initView. When the view
 * reports a submit or timeout, the answer is written into the current page and the submit-notify
 * listener is asked to submit. getSubmitAnswerData builds the payload from page 0, and the
 * submitSuccess/submitError/submitFailure callbacks reset the submit flags, log timing and on real
 * failures store a retry sno in the cached answer state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.KeyboardListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightQuestionAnswerPager extends QuestionAnswerBasePager implements QuestionAnswerPager {
    private static final String TAG = "LightQuestionAnswerPager";
    /**
     * Assigned in loadCourseWare from the entity's page list. The answer listener writes into the
     * entry at currentIndex, while getSubmitAnswerData always reads entry 0.
     */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    private RelativeLayout rlCourseControl;
    /**
     * Index of the page whose answer the listener records. It starts at 0 and is also passed to
     * createView.
     */
    protected int currentIndex = 0;
    /**
     * Root returned by questionNativeAnswerView.initView. It is added to rlCourseControl and
     * removed again in submitSuccess.
     */
    private View lightQuestionNativeAnswerView;
    private QuestionNativeAnswerView questionNativeAnswerView;
    /**
     * Set when the payload is built in getSubmitAnswerData. The submit callbacks subtract it from
     * the current time to log how long the request took.
     */
    private long requestTime;

    public LightQuestionAnswerPager(Context context, LiveGetInfo getInfo, CourseWarePageEntity courseWarePageEntity,
                                    boolean isPlayBack, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, courseWarePageEntity, isPlayBack, liveAndBackDebug);
        mLogtf.d("创建 轻互动答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native2, null);
        rlCourseControl = view.findViewById(R.id.rl_livevideo_new_course_control);
        // The answer view receives the page count and rlCourseControl as its container, so the
        // entity's page list must already be non-null here.
        questionNativeAnswerView = new QuestionNativeAnswerView(mContext, courseWarePageEntity.getPageList().size(), mGetInfo, rlCourseControl, isPlayBack, false, interactId, mLogtf);
        questionNativeAnswerView.setQuestionNativeAnswerListener(new QuestionNativeAnswerListener() {
            @Override
            public void getQuestionAnswer(int questionId, JSONObject answerObj) {
                // The bounds check keeps the write inside the list. pageListInfo is only set by
                // loadCourseWare, so answers must not arrive before it runs.
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    pageListInfo.get(currentIndex).setUserAnswerObj(answerObj);
                }
                // 3: 提交, 4: 超时
                if (questionId == 3) {
                    // Question id 3 maps to actionType 0 and id 4 maps to actionType 1. Any other
                    // id only stores the answer and triggers no submit.
                    questionNativeAnswerSubmit(0);
                } else if (questionId == 4) {
                    questionNativeAnswerSubmit(1);
                }
            }
        });
        // Logs the loading event for the interaction ids before any view is attached.
        FutureCourseWareSnoLog.snoLoading(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), 0, 0, "", "");
        // Applies the initial live-area margins. Later video resizes reapply them through the
        // callback registered below.
        checkSize4_3();
        questionNativeAnswerView.setKeyboardListener(new KeyboardListener() {
            @Override
            public void change(ValueAnimator enterValueAnimator, ValueAnimator quitValueAnimator) {
                // The keyboard's enter animator drives the container's margin with mode 1 and the
                // quit animator with mode 0, so the control area follows the keyboard both ways.
                BusinessLiveUtil.setMarginAnimation(enterValueAnimator, rlCourseControl, 1);
                BusinessLiveUtil.setMarginAnimation(quitValueAnimator, rlCourseControl, 0);
            }
        });
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePlayerRatio) {
                // The callback returns early when the container or its params are missing. If
                // mGetInfo is null, the existing margins are kept but the params are still
                // reapplied.
                if (rlCourseControl == null) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCourseControl.getLayoutParams();
                if (layoutParams == null) {
                    return;
                }
                if (mGetInfo != null) {
                    layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                    layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                    layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                }
                LayoutParamsUtil.setViewLayoutParams(rlCourseControl, layoutParams);
            }
        });
        // The container is made visible before the answer view's root is added to it.
        // submitSuccess reverses both steps.
        rlCourseControl.setVisibility(View.VISIBLE);
        lightQuestionNativeAnswerView = questionNativeAnswerView.initView();
        rlCourseControl.addView(lightQuestionNativeAnswerView);
        mLogtf.d("轻互动答题器 View初始化成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * 按直播区域边距设置答题器布局
     */
    private void checkSize4_3() {
        // Builds fresh MATCH_PARENT params on every call, replacing any earlier ones, unlike the
        // resize callback, which edits the existing params. mGetInfo is used without a null check
        // here.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        rlCourseControl.setLayoutParams(layoutParams);
    }

    @Override
    public void loadCourseWare() {
        // The base load runs first, then the page list is captured and the question created.
        // createView relies on questionNativeAnswerView, so initView must have run.
        super.loadCourseWare();
        FutureCourseWareSnoLog.snoLoad(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", true, "", "", 0L, "", 0, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), "");
        pageListInfo = courseWarePageEntity.getPageList();
        questionNativeAnswerView.createView(currentIndex, pageListInfo);
        mLogtf.d("轻互动答题器 加载试题成功 mInteractId: " + courseWarePageEntity.getInteractIds());
        FutureCourseWareSnoLog.snoShow(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds());
    }

    /**
     * 试题层级
     */
    @Override
    public LiveVideoLevel getLiveVideoLevel() {
        return LiveVideoLevel.LEVEL_QUES_BIG;
    }

    /**
     * Forwards 0 for submit or 1 for timeout, always with true as the second argument. Without a
     * registered listener this does nothing.
     */
    public void questionNativeAnswerSubmit(int actionType) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(actionType, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int type) {
        JSONArray answerArray = new JSONArray();
        // Only page 0's answer is sent, whatever currentIndex holds. It is the object stored
        // earlier by the answer listener.
        JSONObject answerObj = pageListInfo.get(0).getUserAnswerObj();
        answerArray.put(answerObj);
        if (questionNativeAnswerView != null) {
            // Hides the input mode before the request is prepared, the same way onModeChange does.
            questionNativeAnswerView.hideInputMode();
        }
        requestTime = System.currentTimeMillis();
        JSONObject testAnswer = getSubmitFutureCourseInfo(type, answerObj);
        // The submit target string is derived from a property looked up in mGetInfo.
        // saveAnswerState then stores it with the payload before the request info is returned.
        String properties = mGetInfo.getProperties(59, "submitCourseWareV2");
        String mSubmitAnswers = BusinessLiveUtil.getCourseWareSubmit(properties, mGetInfo);
        /*************存储sno及答案**************/
        saveAnswerState(mSubmitAnswers, testAnswer);
        FutureCourseWareSnoLog.snoSubmitRequest(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), type);
        mLogtf.d("轻互动答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(mSubmitAnswers, testAnswer);
    }

    private JSONObject getSubmitFutureCourseInfo(int type, JSONObject userAnswer) {
        // Starts from the base JSON for this type and adds testAnswer as a string-serialized array
        // with one entry. For example, answer {"a":"B"} on page P gives testAnswer =
        // "[{\"id\":1,\"pageId\":P,\"userAnswer\":{\"a\":\"B\"}}]". If a JSONException occurs, it
        // is reported and the base JSON is returned without testAnswer.
        JSONObject testAnswer = getBaseJson(type);
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 1);
            jsonObject.put("pageId", courseWarePageEntity.getPageList().get(0).getId());
            jsonObject.put("userAnswer", userAnswer);
            jsonArray.put(jsonObject);
            testAnswer.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return testAnswer;
    }

    @Override
    public void submitDataForce() {
        // Delegates to the answer view, which decides what is forced out.
        questionNativeAnswerView.submitDataForce();
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        // On a stream mode switch, the base handling runs first and then any open input mode is
        // hidden.
        super.onModeChange(oldMode, mode, isPresent);
        Loger.d(TAG, "轻互动 切流");
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int courseId, boolean isAnswer) {
        super.submitSuccess(jsonObject, courseId, isAnswer);
        // Marks the submit as done and no longer in progress, then detaches the answer view and
        // hides its container.
        setSubmitIsSuccess(true);
        setIsSubmitting(false);
        if (lightQuestionNativeAnswerView != null) {
            if (rlCourseControl != null) {
                rlCourseControl.removeView(lightQuestionNativeAnswerView);
                rlCourseControl.setVisibility(View.GONE);
            }
        }
        // When the caller passes false but a response exists, isAnswer is re-derived from the
        // response before logging.
        if (!isAnswer && jsonObject != null) {
            isAnswer = QuestionAnswerResult.getIsAnswer(jsonObject);
        }
        FutureCourseWareSnoLog.snoSubmitSuccess(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", courseId, isAnswer, System.currentTimeMillis() - requestTime, "");
    }

    @Override
    public void submitError(int requestCode, int errorNo, String errorMsg, boolean ishowToast) {
        super.submitError(requestCode, errorNo, errorMsg, ishowToast);
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        // Error number 60902, or a message containing the duplicate-submit text, is logged as a
        // successful answered submit and no retry sno is stored. Every other error goes to
        // saveRetrySno.
        if (60902 == errorNo || errorMsg.contains("重复提交")) {
            // 重复提交的，错误sno不再保存
            FutureCourseWareSnoLog.snoSubmitSuccess(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", requestCode, true, System.currentTimeMillis() - requestTime, "");
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {
            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, errorMsg, requestCode, ishowToast);
        }
    }

    @Override
    public void submitFailure(int requestCode, String errorMsg, boolean ishowToast) {
        super.submitFailure(requestCode, errorMsg, ishowToast);
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        // This path has no error number, so only the message text separates a duplicate submit
        // from a real failure.
        if (errorMsg.contains("重复提交")) {
            // 重复提交的，错误sno不再保存
            FutureCourseWareSnoLog.snoSubmitSuccess(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds(), "Y", requestCode, true, System.currentTimeMillis() - requestTime, "");
            mLogtf.d("重复提交，不再保存sno日志Error");
        } else {
            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, errorMsg, requestCode, ishowToast);
        }
    }

    private void saveRetrySno(String id, long usedTime, String errorMsg, int requestCode, boolean showToast) {
        // Builds the error sno map, marks it with isResubmit "1" and ex "Y", serializes it with
        // Gson and stores it with the current event type in the cached answer state for this id.
        // If no state is cached for the id, nothing is saved.
        ConcurrentHashMap<String, String> snoMap = FutureCourseWareSnoLog.snoSubmitError(QuestionLog.getDebugInstance(mContext), id, "N", requestCode, showToast, usedTime, errorMsg, "");
        snoMap.put("isResubmit", "1");
        snoMap.put("ex", "Y");
        String json = new Gson().toJson(snoMap);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(id);
        if (answerState != null) {
            answerState.setRetrySno(json);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * 轻互动 请求结果
     */
    @Override
    public void snoResultLog() {
        // Adds the light-interaction receive-result log after the base logging.
        super.snoResultLog();
        FutureCourseWareSnoLog.snoReceiveResult(QuestionLog.getDebugInstance(mContext), courseWarePageEntity.getInteractIds());
    }

    @Override
    public void onDestroy() {
        // Releases the answer view after the base teardown. The null check covers a pager
        // destroyed before initView.
        super.onDestroy();
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
        }
    }
}
