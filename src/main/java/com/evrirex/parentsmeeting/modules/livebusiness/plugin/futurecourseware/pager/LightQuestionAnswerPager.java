/*
 * Drives a native answer panel for a light interactive question and submits the student's answer.
 * initView builds the panel and stores each answer it reports on the current page. loadCourseWare
 * must run next, because it sets the page list and attaches the panel to the live room. A submit
 * request goes to the base pager's notify listener. getSubmitAnswerData then turns page 0's answer
 * into the request body and submit URL. The result handlers log the time elapsed since requestTime
 * and, on a real failure, store a retry log on the saved answer state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightQuestionAnswerPager extends QuestionAnswerBasePager implements QuestionAnswerPager {
    private static final String TAG = "LightQuestionAnswerPager";
    protected ConfirmAlertDialog alertDialog;
    private QuestionNativeAnswerView questionNativeAnswerView;
    /**
     * Set in getSubmitAnswerData. Every result handler logs the current time minus this value as
     * the request's cost.
     */
    private long requestTime;
    /**
     * Last request built by getSubmitAnswerData. The result handlers pass it to
     * checkIsAnswerQuestion to decide whether the submit counts as effective.
     */
    private FeatureAnswerRequestInfo featureAnswerRequestInfo;

    public LightQuestionAnswerPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String interactId) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, interactId);
        mLogtf.d("创建 轻互动答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        questionNativeAnswerView =
                new QuestionNativeAnswerView(baseLivePluginDriver, liveRoomProvider
                        , courseWarePageEntity.getPageList(), getViewConfigSizeEntity(),
                        false, interactId, mLogtf);
        /**
         * 答案回调
         */
        questionNativeAnswerView.setQuestionNativeAnswerListener((type, userAnswerObj) -> {
            // pageListInfo is only assigned in loadCourseWare, so an out-of-range index skips
            // storing the answer and submits anyway.
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                pageListInfo.get(currentIndex).setUserAnswerObj(userAnswerObj);
            }

            // Type 3 requests a normal submit (0) and type 4 a forced one (1). Any other type only
            // stores the answer.
            if (type == 3) {
                questionNativeAnswerSubmit(0);
            } else if (type == 4) {
                questionNativeAnswerSubmit(1);
            }

        });
        // Logs the loading step with zero and empty fields, since nothing has been fetched yet.
        FutureCourseWareSnoLog.snoLoading(getDlLogger(), courseWarePageEntity.getInteractIds(), 0, 0,
                "", "");
        mLogtf.d("轻互动答题器 View初始化成功 mInteractId: " + courseWarePageEntity.getInteractIds());

    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        FutureCourseWareSnoLog.snoLoad(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y", true,
                "", "", 0, "", "", 0, courseWarePageEntity.getTemplateId(),
                courseWarePageEntity.getPageIds(), "");

        // The answer callback and getSubmitAnswerData both read this list, so it must be set
        // before either of them runs.
        pageListInfo = courseWarePageEntity.getPageList();

        // Uses the panel built in initView, so initView has to be called first.
        questionNativeAnswerView.createView(currentIndex, courseWarePageEntity, false);
        liveRoomProvider.addView(baseLivePluginDriver, questionNativeAnswerView, "course_ware_view_input",
                questionNativeAnswerView.getLiveViewRegion());
        mLogtf.d("轻互动答题器 加载试题成功 mInteractId: " + courseWarePageEntity.getInteractIds());

        loadSuccessTime = System.currentTimeMillis();

        FutureCourseWareSnoLog.snoShow(getDlLogger(), courseWarePageEntity.getInteractIds());
    }

    /**
     * 主动收取答案
     */
    public void questionNativeAnswerSubmit(int isForceSubmit) {
        // With no listener registered, the submit request is dropped without notice.
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForceSubmit,true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int onlyId) {
        // Only the first page's answer is sent, whatever currentIndex is. An empty page list
        // throws here.
        JSONObject jsonObject = pageListInfo.get(0).getUserAnswerObj();
        //答题器清除
        if (questionNativeAnswerView != null) {
            // The input is hidden as soon as the answer is read, even if the method later returns
            // null.
            questionNativeAnswerView.hideInputMode();
        }
        requestTime = System.currentTimeMillis();

        JSONArray testAnswer1Array = new JSONArray();
        JSONObject obj = new JSONObject();
        // If a put fails, the error is only printed and the partly filled object is still added to
        // the array.
        try {
            obj.put("id", 1);
            obj.put("pageId", courseWarePageEntity.getPageList().get(0).getId());
            obj.put("userAnswer", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        testAnswer1Array.put(obj);

        JSONObject submitFutureCourseInfo = getSubmitFutureCourseInfo(onlyId, testAnswer1Array);

        // Without base parameters, nothing is looked up, saved or logged, and the caller gets
        // null.
        if (submitFutureCourseInfo == null) {
            return null;
        }

        String url = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");

        // The answer state is saved with this URL and body before the request is handed back, so
        // the result handlers can find it by interact id.
        saveAnswerState(url, submitFutureCourseInfo);
        //收卷非重点监控日志
        FutureCourseWareSnoLog.snoSubmitRequest(getDlLogger(), courseWarePageEntity.getInteractIds(), onlyId);

        mLogtf.d("轻互动答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());

        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(url, submitFutureCourseInfo);
        return featureAnswerRequestInfo;
    }


    private JSONObject getSubmitFutureCourseInfo(int onlyId, JSONArray testAnswer1Array) {
        JSONObject submitDoAnswerParam = getBaseJson(onlyId);
        if (submitDoAnswerParam == null) {
            return null;
        }

        try {
            // testAnswer is stored as a JSON string, not a nested array, for example
            // "[{\"id\":1,\"pageId\":...,\"userAnswer\":{...}}]".
            submitDoAnswerParam.put("testAnswer", testAnswer1Array.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG,e);
        }

        return submitDoAnswerParam;
    }

    @Override
    public void submitDataForce() {
        // Has no null check, so initView must have run first.
        questionNativeAnswerView.submitDataForce();
    }

    @Override
    public void onModeChange() {
        super.onModeChange();
        Loger.d(TAG, "轻互动 切流");
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }

    @Override
    public void submitSuccess(JSONObject info, int IsForceSubmit, int onlyId) {
        super.submitSuccess(info, IsForceSubmit, onlyId);
        if (questionNativeAnswerView != null) {
            // The panel is removed only after a successful submit. Errors and failures leave it in
            // place.
            questionNativeAnswerView.removeRootView();
        }

        boolean effectiveSubmit = checkIsAnswerQuestion(featureAnswerRequestInfo, info);

        FutureCourseWareSnoLog.snoSubmitSuccess(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y", onlyId, effectiveSubmit,
                true, System.currentTimeMillis() - requestTime, "");

    }


    @Override
    public void submitError(int IsForceSubmit, int errorCode, String failMsg) {
        super.submitError(IsForceSubmit, errorCode, failMsg);
        // Error code 60902 or a message containing "重复提交" (duplicate submit) means the answer
        // already reached the server, so it is logged as a success instead of an error.
        if (errorCode == 60902 || failMsg.contains("重复提交")) {
            FutureCourseWareSnoLog.snoSubmitSuccess(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y", IsForceSubmit, true,
                    true, System.currentTimeMillis() - requestTime, "");
        } else {

            // Other errors are recorded for a retry, with effectiveness judged from the request
            // alone because there is no response body.
            boolean effectiveSubmit = checkIsAnswerQuestion(featureAnswerRequestInfo);

            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, failMsg, IsForceSubmit, effectiveSubmit);
        }
    }


    @Override
    public void submitFailure(int responseCode, String responseMsg) {
        super.submitFailure(responseCode, responseMsg);
        // Only the message text is checked here, and the response code fills the force-submit slot
        // of the log.
        if (responseMsg.contains("重复提交")) {
            FutureCourseWareSnoLog.snoSubmitSuccess(getDlLogger(), courseWarePageEntity.getInteractIds(), "Y", responseCode, true,
                    true, System.currentTimeMillis() - requestTime, "");
        } else {
            boolean effectiveSubmit = checkIsAnswerQuestion(featureAnswerRequestInfo);

            saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, responseMsg, responseCode, effectiveSubmit);
        }
    }

    /**
     * 保存重试信息sno
     *
     * @param interactId
     * @param costTime
     * @param failMsg
     * @param isForceSubmit
     * @param effectiveSubmit
     */
    private void saveRetrySno(String interactId, long costTime, String failMsg, int isForceSubmit, boolean effectiveSubmit) {
        // Builds the error log fields and marks them as a resubmit with ex set to Y. The map is
        // then serialized with Gson.
        ConcurrentHashMap<String, String> map = FutureCourseWareSnoLog.snoSubmitError(getDlLogger(),
                interactId, "N", isForceSubmit, effectiveSubmit, true,
                costTime, failMsg, "");
        map.put("isResubmit", "1");
        map.put("ex", "Y");

        String retrySno = (new Gson()).toJson(map);

        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
        // If no answer state was saved for this interact id, the retry log is discarded.
        if (answerState != null) {
            answerState.setRetrySno(retrySno);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }

    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
    }


    @Override
    public void setViewConfigSizeEntity() {
        // Supplies the default size configuration that the panel is built with.
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a pager destroyed before initView. The panel is destroyed before
        // being removed from the room.
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
            liveRoomProvider.removeView(questionNativeAnswerView);
        }
    }
}
