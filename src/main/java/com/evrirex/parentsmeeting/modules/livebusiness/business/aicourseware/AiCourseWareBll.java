/*
 * Runs one AI courseware question in live or playback mode. loadCourseWare stores the identifiers
 * and fetches the question JSON, first from QuestionManager's cache and otherwise by an HTTP POST;
 * a failed request offers a retry dialog. A successful parse builds AiCourseWareNativePager on the
 * main thread, adds it at the question level, requests the web view and turns off live messages.
 * The pager reports load and submit stages through AiCourseWareBllImpl, which logs timings and
 * opens the result page once a submit succeeds. closeView tears everything down, and the
 * closeDoing flag makes a teacher's close signal act once per shown question.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * des AI课件互动题（直播，回放）
 */

public class AiCourseWareBll extends BusinessBaseBll implements LivePagerBack, CloseViewPagerListener {

    LiveAndBackDebug mLiveAndBackDebug;
    /**
     * The shown question pager, or null when none is shown; the close, destroy and mode-change
     * paths test it before tearing down.
     */
    AiCourseWareNativePager h5CoursewarePager;
    private LiveHttpAction mHttpBusiness;
    /**
     * Entity from the last successful load; showResultPager reads its page list to get the aspect
     * ratio, so it must be set before any result is shown.
     */
    private CourseWarePageEntity courseWarePageEntity;
    private ILiveMsgService msgService;
    /**
     * Set by closeCourseWare so repeated close signals do nothing. It is cleared when the view
     * is closed in closeView.
     */
    private Boolean closeDoing = false;

    String pageids;
    /**
     * Set by loadCourseWare and reused both in the fetch request and when the pager is built.
     */
    int coursewareId, packageId;
    ConfirmAlertDialog alertDialog;
    Toast toast_thumb_up;
    LiveViewAction viewAction;
    LottieAnimationView lottieAnimationView;
    /**
     * Created again for each result shown and set to null in closeView.
     */
    ResultPagerManager resultPager;
    String interactId;
    /**
     * Unboxed wherever it is tested, so it must not be null.
     */
    Boolean isPlayBack;
    int time;

    public AiCourseWareBll(Context context, LiveViewAction viewAction,
                           LiveGetInfo getInfo, LiveHttpAction mHttpBusiness,
                           LiveAndBackDebug mLiveAndBackDebug,
                           Boolean isPlayBack) {
        super(context, viewAction, getInfo);
        this.viewAction = viewAction;
        this.mHttpBusiness = mHttpBusiness;
        this.mLiveAndBackDebug = mLiveAndBackDebug;
        this.isPlayBack = isPlayBack;
    }


    //加载AI课件
    public void loadCourseWare(int packageId, String pageids, int coursewareId, int time, String interactId) {
        // These are stored before fetching because the fetch and its posted callbacks read the
        // fields rather than parameters; a second call made before the first finishes overwrites
        // them.
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageids = pageids;
        this.coursewareId = coursewareId;
        this.time = time;
        getFutureCourseWareTest();
    }

    /**
     * Does nothing when no pager is shown, or when a close for the current pager is already in
     * progress.
     */
    public void closeCourseWare() {
        if (null != h5CoursewarePager) {
            if (closeDoing) {
                return;
            }
            closeDoing = true;

            AiCourseWareSnoLog.snoEnd(mLiveAndBackDebug, interactId);
            if (!mGetInfo.isBigLivePrimarySchool()) {
                XesToastUtils.showToast(mContext, "老师已结束作答");
            }

            // If the student already submitted, only the result display is removed; otherwise the
            // pager is told to submit its current answers. Both paths run on the main handler, and
            // the null checks inside cover closeView clearing the fields before the runnable runs.
            if (this.h5CoursewarePager.isSubmit) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultPager != null) {
                            resultPager.removeCurrentResultShowDelayForSafe();
                        }
                    }
                });
            } else {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (h5CoursewarePager != null) {
                            h5CoursewarePager.submitData();
                        }
                    }
                });
            }
        }
    }


    /**
     * Tears down only when a question is shown; live messages are not turned back on here.
     */
    public void onDestroy() {
        if (null != h5CoursewarePager) {
            closeView();
        }
    }

    @Override
    public void closeActionView() {
        if (null != h5CoursewarePager) {
            if (msgService != null) {
                // Undoes the message disable made when the pager was shown.
                msgService.autoDisableLiveMessage(false);
            }
            closeView();
            closeDoing = false;
        }
    }

    @Override
    public void onBack(LiveBasePager liveBasePager) {
        // Assumes a pager is showing; this class is set as the back handler only on pagers it
        // builds.
        h5CoursewarePager.onBack();
    }

    /**
     * Callbacks the pager uses to report each stage of loading and submitting a question.
     */
    public interface AiCourseWareBack {
        /*
         * 开始加载课件
         * */
        void beginLoadCourseWare();

        /*
         * 课件加载成功
         * */
        void loadCourseWareSuccess(boolean loadOk);

        /*
         * 加载课件失败
         * */
        void loadCourseWareFail(boolean loadOk, String error);

        /*
         * 开始提交答案
         * */
        void submitRequest();


        /*
         * 答案提交成功，返回答案结果
         * */
        void submitSuccess(JSONObject utils, int type, long createTime);

        void getCourseWareSuccess();

        void submit();

        void submitScore();

        void submitFail();

        void onH5ResultClose();
    }

    //结果页
    public void showResultPager(int forceSubmit, JSONObject object) {
        // The isEnglish property is later compared with "1" to pick the English variant of the
        // result view.
        String interfaceName = mGetInfo.getProperties(59, "isEnglish");
        resultPager = new ResultPagerManager(mContext, viewAction, mGetInfo, this);
        resultPager.isPkTeam(false);
        //课件比例为4:3且非半身直播
        boolean is43 = BusinessLiveUtil.isCourseSize4_3(BusinessLiveUtil.
                getRadio(courseWarePageEntity.getPageList())) && !mGetInfo.isHalfBodyLive();
        resultPager.isForce(forceSubmit == 1);
        resultPager.addGoldRewardView(127, object, is43,
                TextUtils.equals(interfaceName, "1"), interactId);
        AiCourseWareSnoLog.snoResult(mLiveAndBackDebug, interactId);
        if (msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }
        // For a forced submit the result is removed again right after it is added, through the
        // delayed-safe removal.
        if (forceSubmit == 1) {
            if (resultPager != null) {
                resultPager.removeCurrentResultShowDelayForSafe();
            }
        }

    }

    /**
     * Order matters: the pager's root view can only be removed while h5CoursewarePager still
     * points to it, so the references are cleared afterwards. Resetting closeDoing lets the next
     * question be closed again.
     */
    private void closeView() {
        if (null != h5CoursewarePager) {
            h5CoursewarePager.destroy();
        }
        if (null != resultPager) {
            resultPager.removeCurrentResultShowNow();
            resultPager.onDestroy();
        }
        if (null != h5CoursewarePager) {
            mViewManager.removeView(h5CoursewarePager.getRootView());
        }
        h5CoursewarePager = null;
        resultPager = null;
        closeDoing = false;
        // Releases the web view that was requested when the pager was shown.
        WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
        if (webViewRequest != null) {
            webViewRequest.releaseWebView();
        }
        AiCourseWareSnoLog.snoEndShow(mLiveAndBackDebug, interactId);


    }

    /**
     * 获取课件数据
     */
    private void getFutureCourseWareTest() {
        // A cache hit is keyed by plan id, courseware id, package id, page ids and interaction id.
        // It is handled on the main thread and returns before any network request; snoPopup gets
        // true to mark the cached source.
        String json = QuestionManager.getInstance().getQuestion(mGetInfo.getId(), String.valueOf(coursewareId),
                String.valueOf(packageId), String.valueOf(pageids), interactId);
        if (!TextUtils.isEmpty(json)) {
            try {
                final String finalJson = json;
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AiCourseWareSnoLog.snoPopup(mLiveAndBackDebug, interactId, true);
                        getQuestionInfoSuccessHandle(finalJson);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Request body for the fetch when the cache has nothing for this question.
        HashMap<String, Object> map = new HashMap<>();
        map.put("bizId", mGetInfo.getBizId());
        map.put("planId", Integer.valueOf(mGetInfo.getId()));
        map.put("packageId", packageId);
        map.put("pageIds", pageids);
        map.put("courseWareId", coursewareId);
        map.put("interactionId", interactId);
        // Sent as 1 for playback and 0 for live, and it decides whether an answered question is
        // blocked after parsing.
        if (isPlayBack) {
            map.put("isPlayback", 1);
        } else {
            map.put("isPlayback", 0);
        }

        String interfaceName = mGetInfo.getProperties(127, "stuGetCoursewareInfo");
        mHttpBusiness.sendJsonPost(interfaceName, map, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                AiCourseWareSnoLog.snoPopup(mLiveAndBackDebug, interactId, false);
                // The response object is turned back into a string, so cached and fetched data go
                // through the same parse.
                getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors and network failures both end in the retry dialog.
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showGetCourseDialog();
            }
        });
    }

    /**
     * 加载新课件
     */
    private void getQuestionInfoSuccessHandle(String json) {
        CourseWarePageEntity questionEntity = new Gson().fromJson(json, CourseWarePageEntity.class);
        // A null entity or a missing page list stops the load without showing anything.
        if (questionEntity == null || questionEntity.getPageList() == null) {
            return;
        }

        // An answered question is blocked only in live mode; playback may open it again.
        if (questionEntity.getIsAnswer() == 1 && !isPlayBack) {
            XesToastUtils.showToast(mContext, "本题已作答");
            return;
        }

        if (questionEntity.getPageList().isEmpty()) {
            XesToastUtils.showToast(mContext, "没有获取到互动题");
            return;
        }
        // Stored before the post so showResultPager can later read the page ratio.
        this.courseWarePageEntity = questionEntity;
        final CourseWarePageEntity courseWarePageEntity = questionEntity;
        // A fresh callback object for each load, so the timing fields of one question never carry
        // into the next.
        final AiCourseWareBll.AiCourseWareBack aiCourseWareBack = new AiCourseWareBllImpl();
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An existing pager is closed first, so the null check below passes and a new load
                // replaces the old question.
                if (h5CoursewarePager != null) {
                    closeView();
                }
                if (h5CoursewarePager == null) {
                    h5CoursewarePager = new AiCourseWareNativePager(mContext,
                            mGetInfo, packageId, pageids, coursewareId, time,
                            interactId, aiCourseWareBack, isPlayBack, mLiveAndBackDebug);
                    h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                    h5CoursewarePager.loadCourseWare(courseWarePageEntity);
                    h5CoursewarePager.setLivePagerBack(AiCourseWareBll.this);
                    ViewGroup.LayoutParams videoLayoutParams = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    // Added full screen at the question level of the view manager.
                    mViewManager.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView(),
                            videoLayoutParams);
                    WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                    if (webViewRequest != null) {
                        webViewRequest.requestWebView();
                    }
                    // Live messages stay off while the question is shown. They are turned back on
                    // by closeActionView, showResultPager and onModeChange.
                    msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
                    if (msgService != null) {
                        msgService.autoDisableLiveMessage(true);
                    }
                }
            }
        });


    }

    private void showGetCourseDialog() {
        // The dialog is built once and reused; its text and listeners are set again on every
        // failure.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");

        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming retries the whole fetch, cache lookup included.
                getFutureCourseWareTest();
            }
        });

        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the dialog; no pager exists on this path, so there is nothing
                // else to tear down.
                alertDialog.cancelDialog();
            }
        });

    }

    //模式切换时关闭课件
    public void onModeChange(String mode, String oldMode, boolean halfBodyChildStatus) {
        // A mode switch closes any shown question and turns live messages back on.
        if (null != h5CoursewarePager) {
            if (msgService != null) {
                msgService.autoDisableLiveMessage(false);
            }
            closeView();
        }
    }


    /**
     * Measures durations for the logs. Load time runs from beginLoadCourseWare to success or
     * failure, answer time from load success to submit, and request time from submitRequest to its
     * result. For example, a start at 1000 ms and success at 3500 ms logs 2500.
     */
    class AiCourseWareBllImpl implements AiCourseWareBll.AiCourseWareBack {

        private long loadStartTime;
        private long loadSuccessTime;
        private long requestStartTime;

        @Override
        public void beginLoadCourseWare() {
            loadStartTime = System.currentTimeMillis();
            AiCourseWareSnoLog.snoLoading(mLiveAndBackDebug, interactId);
        }

        @Override
        public void loadCourseWareSuccess(boolean loadOk) {
            loadSuccessTime = System.currentTimeMillis();
            AiCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId,
                    loadOk, loadSuccessTime - loadStartTime, "");
        }

        @Override
        public void loadCourseWareFail(boolean loadOk, String error) {
            AiCourseWareSnoLog.snoLoad(mLiveAndBackDebug, interactId,
                    loadOk, System.currentTimeMillis() - loadStartTime, error);
        }


        @Override
        public void submitRequest() {
            requestStartTime = System.currentTimeMillis();
            AiCourseWareSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId);

        }

        @Override
        public void getCourseWareSuccess() {

        }

        @Override
        public void submit() {
            // Relies on loadCourseWareSuccess having set loadSuccessTime; while that is still 0,
            // the value logged is the full current epoch time.
            long avgTime = System.currentTimeMillis() - loadSuccessTime;
            AiCourseWareSnoLog.snoCommit(mLiveAndBackDebug, interactId, avgTime);
        }

        @Override
        public void submitScore() {
            AiCourseWareSnoLog.snoScore(mLiveAndBackDebug, interactId);
        }


        @Override
        public void submitSuccess(JSONObject object, int forceSubmit, long duration) {
            long avgTime = System.currentTimeMillis() - requestStartTime;
            AiCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId,
                    "Y", avgTime, false);
            // forceSubmit passes through to showResultPager, where 1 marks a forced submit.
            showResultPager(forceSubmit, object);
        }

        @Override
        public void submitFail() {
            // The interaction id is the key under which the answer state is looked up.
            saveRetrySno(interactId);
        }

        private void saveRetrySno(String exId) {
            long avgTime = System.currentTimeMillis() - requestStartTime;
            // Takes the "N" submit log map, marks it as a resubmit, serializes it with Gson and
            // stores it on the saved answer state under the AI courseware event type. If no state
            // exists for the id, nothing is saved.
            ConcurrentHashMap<String, String> snoMap =
                    AiCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "N", avgTime, false);
            snoMap.put("isResubmit", "1");
            snoMap.put("ex", "Y");
            String gsonString = new Gson().toJson(snoMap);
            AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(exId);
            if (answerStateEntity != null) {
                answerStateEntity.setRetrySno(gsonString);
                answerStateEntity.setEventType(BusinessLogConfig.LIVE_BUSINESS_AI_COURSE_WARE);
                QuestionManager.getInstance().saveAnswerState(answerStateEntity);
            }
        }

        @Override
        public void onH5ResultClose() {
            // Closing the result page tears down the whole question, pager included.
            if (null != h5CoursewarePager) {
                closeView();
            }
        }
    }
}
