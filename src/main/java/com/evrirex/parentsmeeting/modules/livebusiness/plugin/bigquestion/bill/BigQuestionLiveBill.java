/*
 * Keeps a single answer pager for a live big-question interaction, replaces it on each load, and
 * submits answers to the server for it. loadCourseWare2 closes and drops any existing pager. It
 * then builds a new one wired with the stored destroy-self listener and a submit listener that
 * routes back into submitFutureCourseWare, and starts loading. Submission posts the answer JSON
 * and hands the outcome to the pager that submitted it. closeView and onDestroy destroy the
 * current pager and clear the field, so the next load builds a fresh one.
 * setQuestionDestroySelfListener must run before loadCourseWare2 for that listener to reach the
 * pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.bill;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerSubmitNotifyListener;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.QuestionAnswerSubmitListener;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import org.json.JSONObject;

public class BigQuestionLiveBill {
    private static final String TAG = "BigQuestionLiveBill";
    /**
     * The current pager: null before the first load and after closeView or onDestroy.
     */
    protected BigQuestionPagerManager h5CoursewarePager;
    protected CourseWarePageEntity courseWarePageEntity;

    protected QuestionAnswerSubmitNotifyListener questionAnswerSubmitNotifyListener;
    protected DataLoadEntity dataLoadEntity;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider liveRoomProvider;
    private String mInitModuleJsonStr;
    private Context mContext;
    private String mInteractId;
    int courseType;
    protected DLLoggerToDebug mLogtf;

    public BigQuestionLiveBill(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                               String mInitModuleJsonStr) {
        // The context comes from a weak reference. submitFutureCourseWare casts it to Activity
        // whenever loading styles are shown.
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.mInitModuleJsonStr = mInitModuleJsonStr;
        dataLoadEntity = new DataLoadEntity(mContext);
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "BigQuestionLiveBill");
    }

    /**
     * courseWarePageEntity must be non-null because its interact ids are read at once. loadType
     * goes to the pager's setLoadType, and mLoadType is kept as courseType and passed to
     * setCourseType.
     */
    public void loadCourseWare2(int currentModel, final int loadType, CourseWarePageEntity courseWarePageEntity,
                                int mLoadType) {
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = mLoadType;
        mLogtf.d("互动题开始创建答题器控制器" + ", mInteractId: " + courseWarePageEntity.getInteractIds());
        mInteractId = courseWarePageEntity.getInteractIds();
        // The old pager is closed and the field nulled first. createFutureCourseWarePagerManager
        // only builds when the field is null, so without this the old pager would be reused.
        if (h5CoursewarePager != null) {
            XesLog.d(TAG, "未来课件 已经创建 直接关闭view:code=" + h5CoursewarePager.hashCode());
            h5CoursewarePager.closeView("loadCourseWare");
            h5CoursewarePager = null;
        }
        createFutureCourseWarePagerManager();
        XesLog.d(TAG, "创建code=" + h5CoursewarePager.hashCode());
        h5CoursewarePager.setCourseType(mLoadType);
        h5CoursewarePager.setLoadType(loadType);
        // The submitting pager is passed along so the HTTP result reaches the pager that asked,
        // even if a newer one has replaced it.
        h5CoursewarePager.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {
            @Override
            public void submitQuestionAnswer(int isForce, boolean showLoading, FeatureAnswerRequestInfo answerRequestInfo, BigQuestionPagerManager pager) {
                submitFutureCourseWare(isForce, showLoading, answerRequestInfo, pager);
            }
        });
        h5CoursewarePager.loadCourseWare(courseWarePageEntity, true, true);
    }

    /**
     * 创建未来课件答题器控制器
     */
    protected void createFutureCourseWarePagerManager() {
        if (h5CoursewarePager == null) {
            //创建未来课件答题器控制器
            h5CoursewarePager = new BigQuestionPagerManager(baseLivePluginDriver, liveRoomProvider, mInitModuleJsonStr);
        }
        // Runs on every call, so the pager gets whatever listener was stored last, or null if none
        // was set.
        h5CoursewarePager.setQuestionDestroySelfListener(questionDestroySelfListener);
    }

    /**
     * 收题
     *
     * @param reason 收题原因
     */
    public void closeCourseWare(String reason) {

        // Uses the interact id from the last load, which is still null if nothing was loaded.
        InteractionNoticeBridge.sendInteractionNotice(getClass(), 1, 1, 62, mInteractId, "", "");
        if (courseWarePageEntity != null) {
            mLogtf.d("大题互动题 收题, mInteractId: " + courseWarePageEntity.getInteractIds());
        }


        if (h5CoursewarePager != null) {
            h5CoursewarePager.closeCourseWare();
        }

    }

    public void onModeChange() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.onModeChange();
        }
    }

    /**
     * 提交未来课件内容答案
     */
    public void submitFutureCourseWare(final int isForce, final boolean showLoading, final FeatureAnswerRequestInfo answerRequestInfo, final BigQuestionPagerManager pager) {
        String url = answerRequestInfo.getUrl();
        final JSONObject jsonObject = answerRequestInfo.getJsonObject();
        courseWarePageEntity.getIsAnswer();
        // When showLoading is set, mContext must be an Activity, and each callback below switches
        // the same DataLoadEntity to success or error.
        if (showLoading) {
            DataLoadManager.newInstance().loadDataStyle(((Activity) mContext), dataLoadEntity.beginLoading());
        }
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.HTTP_HOST + "/v1/student/courseware/submitV2";
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(jsonObject.toString());
        liveRoomProvider.getHttpManager().sendJsonPostDefault(url, requestParams, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle(((Activity) BigQuestionLiveBill.this.mContext), BigQuestionLiveBill.this.dataLoadEntity.webDataSuccess());
                }
                // Only logged: the result goes to the submitting pager whether or not it is still
                // the current one.
                boolean equals = h5CoursewarePager == pager;
                mLogtf.d("大班未来课件_提交请求成功:equals=" + equals);
                XesLog.d(BigQuestionLiveBill.TAG, "submitFutureCourseWare:equals=" + equals);
                // Read back from the request body rather than the response. optInt gives 0 when
                // the key is absent.
                int answerTimeDuration = jsonObject.optInt("answerTimeDuration");
                JSONObject responseJson = (JSONObject) responseEntity.getJsonObject();
                pager.submitSuccess(responseJson, answerTimeDuration, isForce);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle(((Activity) BigQuestionLiveBill.this.mContext), BigQuestionLiveBill.this.dataLoadEntity.webDataError());
                }
                boolean equals = h5CoursewarePager == pager;
                String detail = msg;
                mLogtf.d("大班未来课件_提交请求失败:" + detail + ",equals=" + equals);
                // Network-level failure: the pager gets only the message, with no business code.
                pager.submitFailure(isForce, detail);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle(((Activity) BigQuestionLiveBill.this.mContext), BigQuestionLiveBill.this.dataLoadEntity.webDataError());
                }
                // A server-side error is also recorded as a warning event carrying the server's
                // error message.
                UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());
                boolean equals = h5CoursewarePager == pager;
                String detail = responseEntity.getErrorMsg();
                mLogtf.d("大班未来课件_提交请求失败:" + detail + ",equals=" + equals);
                // Unlike a failure, an error passes the server's business code on to the pager.
                pager.submitError(isForce, responseEntity.getBusinessCode(), responseEntity.getErrorMsg());
            }
        });
    }

    private QuestionDestroySelfListener questionDestroySelfListener;

    /**
     * Stored only. The pager picks it up when createFutureCourseWarePagerManager next runs.
     */
    public void setQuestionDestroySelfListener(QuestionDestroySelfListener questionDestroySelfListener) {
        this.questionDestroySelfListener = questionDestroySelfListener;
    }


    /**
     * Same effect as onDestroy: destroy with the same reason, then clear the field so a later load
     * creates a new pager.
     */
    public void closeView() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy("BigQuestionLiveBill onDestroy");
            h5CoursewarePager = null;
        }
    }

    public void onDestroy() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.destroy("BigQuestionLiveBill onDestroy");
            h5CoursewarePager = null;
        }
    }
}
