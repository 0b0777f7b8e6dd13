/*
 * Drives one interactive courseware pager at a time and sends its answer submissions to the
 * server. loadCourseWare closes any pager still held and builds a new
 * FutureCourseWarePagerManager. It configures that pager, connects its submit listener to
 * submitFutureCourseWare, then loads the page and adds its view. Each submit is posted as JSON
 * with automatic retry. Its success, failure or error result goes back to the pager that issued
 * it, not to whichever pager the field holds by then. The remaining public methods forward to the
 * current pager, and onDestroy also drops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FutureCourseWareBll2 extends BusinessBaseBll implements LivePagerBack {
    /**
     * Null before the first load and after onDestroy; the forwarding methods other than onBack
     * skip their call when it is null.
     */
    protected FutureCourseWarePagerManager h5CoursewarePager2;
    protected LogToFile mLogtf;
    String TAG = "FutureCourseWareBll2";
    protected LiveHttpAction liveHttpAction;
    protected DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
    protected LiveAndBackDebug mLiveAndBackDebug;
    Boolean isPlayBack;
    /**
     * Set by each loadCourseWare call and read again at submit time.
     */
    protected CourseWarePageEntity courseWarePageEntity;
    //课件类型
    int courseType;

    public FutureCourseWareBll2(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, LiveHttpAction liveHttpAction, LiveAndBackDebug liveAndBackDebug, Boolean isPlayBack) {
        super(context, liveViewAction, getInfo);
        this.liveHttpAction = liveHttpAction;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.isPlayBack = isPlayBack;
        mLogtf = new LogToFile(context, "FutureCourseWareBll");
    }

    /**
     * mode goes to the pager's constructor and loadType and courseType to its setters; the entity
     * and course type are also stored on this object.
     */
    public void loadCourseWare(int mode, final int loadType, CourseWarePageEntity courseWarePageEntity, int courseType) {
        this.courseWarePageEntity = courseWarePageEntity;
        this.courseType = courseType;
        mLogtf.d("互动题开始创建答题器控制器, mInteractId: " + courseWarePageEntity.getInteractIds());
        // Closing the previous pager first means a new load replaces the shown courseware instead
        // of stacking a second view; clearing the field lets the check below build a fresh
        // manager.
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "未来课件 已经创建 直接关闭view:code=" + h5CoursewarePager2.hashCode());
            h5CoursewarePager2.closeView("loadCourseWare");
            h5CoursewarePager2 = null;
        }
        if (h5CoursewarePager2 == null) {
            h5CoursewarePager2 = new FutureCourseWarePagerManager(mContext, mGetInfo, mode, isPlayBack, mLiveAndBackDebug);
        }
        XesLog.d(TAG, "创建code=" + h5CoursewarePager2.hashCode());
        h5CoursewarePager2.setCourseType(courseType);
        h5CoursewarePager2.setLoadType(loadType);
        h5CoursewarePager2.setLiveViewAction(mViewManager);
        // The listener passes the submitting pager along, so the callbacks in
        // submitFutureCourseWare answer that pager even if a later load has replaced the field
        // meanwhile.
        h5CoursewarePager2.setQuestionAnswerSubmitListener(new QuestionAnswerSubmitListener() {
            @Override
            public void submitQuestionAnswer(int isForce, boolean showLample, FeatureAnswerRequestInfo englishH5RequestInfo, FutureCourseWarePagerManager baseAnswer) {
                submitFutureCourseWare(isForce, showLample, englishH5RequestInfo, baseAnswer);
            }
        });

        // Content is loaded before the view is attached through the view manager set above.
        h5CoursewarePager2.loadCourseWare(courseWarePageEntity, true);
        h5CoursewarePager2.addView();
    }

    /**
     * Unlike onDestroy, this keeps the reference, so later calls such as getAnswerFunction still
     * reach the same pager.
     */
    public void closeCourseWare(String msg) {
        if (h5CoursewarePager2 != null) {
            XesLog.d(TAG, "closeCourseWare:code=" + h5CoursewarePager2.hashCode() + ",method=" + msg);
            h5CoursewarePager2.closeCourseWare();
        }
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        h5CoursewarePager2.back();
    }

    /**
     * 提交coursware重试策略
     *
     * @return RetryerParams
     */
    private RetryerParams createRetryParams() {
        // Retry policy for submissions: xesOpRetry decides whether to retry, attempts are spaced
        // by a fixed 2-second wait, and the stop strategy is given an attempt count of 3 and a
        // 5-second delay.
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS)).build();
    }


    /**
     * 提交
     */
    public void submitFutureCourseWare(final int isForce, final boolean showLoading, FeatureAnswerRequestInfo requestInfo, final FutureCourseWarePagerManager h5CoursewarePager2) {
        // url and body come from the request info built by the pager; isForce and the pager
        // reference are only carried through to the callbacks.
        String url = requestInfo.getUrl();
        JSONObject jsonRequest = requestInfo.getJsonObject();
        courseWarePageEntity.getIsAnswer();
        // With showLoading true, mContext must be an Activity because of the cast; the success
        // callback then ends that loading state.
        if (showLoading) {
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        }
        // Each submit's callbacks report the value of its own request, so overlapping submits do
        // not share one.
        final boolean userAnswer = jsonRequest != null && QuestionAnswerResult.getIsAnswer(jsonRequest);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // A null body is sent as an empty JSON object {} instead of failing.
        httpRequestParams.setJson(jsonRequest != null ? jsonRequest.toString() : new JSONObject().toString());
        liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, createRetryParams(), new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (showLoading) {
                    DataLoadManager.newInstance().loadDataStyle((Activity) FutureCourseWareBll2.this.mContext, FutureCourseWareBll2.this.dataLoadEntity.webDataSuccess());
                }
                // equals only records in the logs whether the submitting pager is still the
                // current one; the result goes to the submitting pager either way.
                boolean equals = FutureCourseWareBll2.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求成功:" + "equals=" + equals);
                XesLog.d(FutureCourseWareBll2.this.TAG, "submitFutureCourseWare:equals=" + equals);
                h5CoursewarePager2.submitSuccess((JSONObject) responseEntity.getJsonObject(), isForce, userAnswer);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base class handles the failure first; the pager then receives isForce, the
                // message and the answered flag.
                super.onPmFailure(error, msg);
                boolean equals = FutureCourseWareBll2.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求失败:" + msg + ",equals=" + equals);
                h5CoursewarePager2.submitFailure(isForce, msg, userAnswer);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A server-side error is also reported as a warning event carrying the server's
                // message before the pager gets the business code.
                UmsAgentManager.warningLog("livenew_tests_submit_fail", responseEntity.getErrorMsg());
                boolean equals = FutureCourseWareBll2.this.h5CoursewarePager2 == h5CoursewarePager2;
                mLogtf.d("大班未来课件_提交请求失败:" + responseEntity.getErrorMsg() + ",equals=" + equals);
                h5CoursewarePager2.submitError(isForce, responseEntity.getBusinessCode(), responseEntity.getErrorMsg(), userAnswer);
            }

        });
    }

    /**
     * 是否答题 默认显示
     *
     * @return
     */
    public int getAnswerFunction() {
        // Returns 0 when no pager is held.
        if (h5CoursewarePager2 != null) {
            return h5CoursewarePager2.getAnswerFunction();
        }
        return 0;
    }

    public void onModeChange(String nowMode, String nowTeacherId, boolean isPresent) {
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.onModeChange(nowMode, nowTeacherId, isPresent);
        }
    }

    public void onDestroy() {
        // Destroys the pager and drops the reference, so the forwarding calls that check for null
        // become no-ops until the next loadCourseWare.
        if (h5CoursewarePager2 != null) {
            h5CoursewarePager2.destroy("FutureCourseWareBll2 onDestroy");
            h5CoursewarePager2 = null;
        }
    }
}
