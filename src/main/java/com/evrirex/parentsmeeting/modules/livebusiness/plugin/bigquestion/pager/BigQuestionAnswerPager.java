/*
 * Runs the native answer panel for a big-question interaction and builds its submission. initView
 * creates the QuestionNativeAnswerView and its listener, and must run before loadCourseWare, which
 * uses that view. loadCourseWare keeps the page list and adds the view to the room. The listener
 * stores each answer on the current page and, for event types 3 and 4, asks the notify listener to
 * submit. getSubmitAnswerData then builds the request from the first page's answer, and the submit
 * callbacks log timings against requestTime, storing a retry record in QuestionManager on failure.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.pager;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.QuestionNativeAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BigQuestionAnswerPager extends BigQuestionAnswerBasePager {

    private static final String TAG = "LightQuestionAnswerPager";
    /** 答案器试题列表细节 */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /** 提交相关信息 */
    protected FeatureAnswerRequestInfo featureAnswerRequestInfo;
    /** 当前试题索引 */
    protected int currentIndex = 0;
    /** 原生答题视图View */
    private QuestionNativeAnswerView questionNativeAnswerView;
    /** 拉取试题时间 */
    private long createTime;
    /** 提交时间 */
    private long requestTime;

    public BigQuestionAnswerPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                  CourseWarePageEntity courseWarePageEntity, String mInteractId) {
        super(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity, mInteractId);
        mLogtf.d("创建 大题互动答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void initView() {
        questionNativeAnswerView = new QuestionNativeAnswerView(baseLivePluginDriver, liveRoomProvider, courseWarePageEntity.getPageList(), getViewConfigSizeEntity(), false, interactId, mLogtf);
        // Every callback records the answer first, so a later submit reads the newest one; the
        // bounds check skips storing when the index is outside the list. Only types 3 and 4
        // submit, and other types just store.
        questionNativeAnswerView.setQuestionNativeAnswerListener((type, answerObj) -> {
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                pageListInfo.get(currentIndex).setUserAnswerObj(answerObj);
            }
            if (type == 3) {
                questionNativeAnswerSubmit(0);
            } else if (type == 4) {
                questionNativeAnswerSubmit(1);
            }
        });
        mLogtf.d("大题互动答题器 View初始化成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        BigQuestionLog.loading(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
        // Keeps the page list so the listener and getSubmitAnswerData can read and write user
        // answers on it.
        pageListInfo = courseWarePageEntity.getPageList();
        questionNativeAnswerView.createView(currentIndex, courseWarePageEntity, true);
        mLogtf.d("大题互动答题器 加载试题成功 mInteractId: " + courseWarePageEntity.getInteractIds());
        createTime = System.currentTimeMillis();
        BigQuestionLog.loaded(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
        BigQuestionLog.show(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
        // The view is added under the key "course_ware_view" in the region the view reports for
        // itself.
        liveRoomProvider.addView(baseLivePluginDriver, questionNativeAnswerView, "course_ware_view", questionNativeAnswerView.getLiveViewRegion());
        loadSuccessTime = System.currentTimeMillis();
    }

    /**
     * Passes 0 (view event 3) or 1 (view event 4) on to the notify listener, and does nothing when
     * no listener is set.
     */
    public void questionNativeAnswerSubmit(int type) {
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(type, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int type) {
        JSONArray jsonArray = new JSONArray();
        // Always reads page 0 whatever currentIndex holds, so only the first page's answer is
        // sent.
        JSONObject object = pageListInfo.get(0).getUserAnswerObj();
        jsonArray.put(object);
        if (questionNativeAnswerView != null) {
            // Closes any open input before the answer is packed for submission.
            questionNativeAnswerView.hideInputMode();
        }
        requestTime = System.currentTimeMillis();
        JSONObject dataJson = getSubmitFutureCourseInfo(type, object);
        // A null base payload ends the submission here, before the answer state is saved or any
        // log is written.
        if (dataJson == null) {
            return null;
        }
        String initModuleDataStr = getInitModuleJsonStr();
        // The submit URL is read from the plugin's init-module config under the key
        // "submitCourseWareV2".
        String url = LivePluginConfigUtil.getStringValue(initModuleDataStr, "submitCourseWareV2");
        saveAnswerState(url, dataJson);
        // Both times are cut to seconds before subtracting, e.g. createTime 10999 ms and now 12001
        // ms give 12 - 10 = 2 seconds.
        int courseTime = (int) (System.currentTimeMillis() / 1000 - createTime / 1000);
        SelfQuestionLog.live_sno4_1(getDlLogger(), courseWarePageEntity.getInteractIds(), SelfQuestionLog.QUESTIONEVENTTYPE, courseTime);
        BigQuestionLog.request(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE, type);
        mLogtf.d("大题互动答题器 获取答案成功 准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        // Kept in a field so the submit callbacks can check whether the question was answered.
        featureAnswerRequestInfo = new FeatureAnswerRequestInfo(url, dataJson);
        return featureAnswerRequestInfo;
    }

    @Nullable
    private JSONObject getSubmitFutureCourseInfo(int type, JSONObject object) {
        JSONObject dataJson = getBaseJson(type);
        if (dataJson == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray();
            dataJson.put("pointIds", String.valueOf(courseWarePageEntity.getDotId()));
            JSONObject object2 = new JSONObject();
            object2.put("id", 1);
            object2.put("pageId", courseWarePageEntity.getPageList().get(0).getId());
            object2.put("pointId", courseWarePageEntity.getDotId());
            object2.put("userAnswer", object);
            array.put(object2);
            dataJson.put("testAnswer", array.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return dataJson;
    }

    @Override
    public void submitDataForce() {
        // Hands the forced submit to the view, so initView must have run first.
        questionNativeAnswerView.submitDataForce();
    }

    @Override
    public void onModeChange() {
        super.onModeChange();
        Loger.d(TAG, "大题互动 切流");
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.hideInputMode();
        }
    }

    @Override
    public void submitSuccess(JSONObject jsonObject, int evalMode, int resultType) {
        // Removes the panel after the base handling, then logs the success with the time since
        // requestTime and whether an answer was given.
        super.submitSuccess(jsonObject, evalMode, resultType);
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.removeRootView();
        }
        boolean isAnswered = checkIsAnswerQuestion(featureAnswerRequestInfo, jsonObject);
        BigQuestionLog.submit(getDlLogger(), courseWarePageEntity.getInteractIds(), true, BigQuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, "", resultType, isAnswered);
    }

    @Override
    public void submitError(int httpErrorCode, int businessErrorCode, String message) {
        super.submitError(httpErrorCode, businessErrorCode, message);
        // Clears the success and in-progress flags after the base handling, then stores a retry
        // record with the HTTP error code.
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, message, httpErrorCode);
    }

    @Override
    public void submitFailure(int businessErrorCode, String message) {
        super.submitFailure(businessErrorCode, message);
        // Same reset as submitError, but the retry record carries the business error code.
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        saveRetrySno(courseWarePageEntity.getInteractIds(), System.currentTimeMillis() - requestTime, message, businessErrorCode);
    }

    /**
     * Builds the failure log map, marks it isResubmit=1 and ex=Y, serialises it with Gson and
     * stores it with the event type on this interaction's answer state. If QuestionManager holds
     * no state for the id, nothing is stored.
     */
    private void saveRetrySno(String mInteractId, long costTime, String message, int errorCode) {
        boolean isAnswered = checkIsAnswerQuestion(featureAnswerRequestInfo);
        ConcurrentHashMap<String, String> params = BigQuestionLog.submit(getDlLogger(), mInteractId, false, BigQuestionLog.BIGQUESTIONEVENTTYPE, System.currentTimeMillis() - requestTime, false, message, errorCode, isAnswered);
        params.put("isResubmit", "1");
        params.put("ex", "Y");
        String submitParams = new Gson().toJson(params);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mInteractId);
        if (answerState != null) {
            answerState.setRetrySno(submitParams);
            answerState.setEventType(BigQuestionLog.BIGQUESTIONEVENTTYPE);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    @Override
    public void snoResultLog() {
        super.snoResultLog();
        BigQuestionLog.receive(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
    }

    @Override
    public void setViewConfigSizeEntity() {
        // Uses the default big-question size, which initView reads through
        // getViewConfigSizeEntity.
        viewSizeEntity = BigQuestionAnswerViewConfig.getDefaultBigQuestionSize();
    }

    @Override
    public void onDestroy() {
        // Logs the close first, then removes the root view before the view itself is destroyed.
        super.onDestroy();
        BigQuestionLog.closeShow(getDlLogger(), courseWarePageEntity.getInteractIds(), BigQuestionLog.BIGQUESTIONEVENTTYPE);
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.removeRootView();
        }
        if (questionNativeAnswerView != null) {
            questionNativeAnswerView.onDestroy();
        }
    }
}
