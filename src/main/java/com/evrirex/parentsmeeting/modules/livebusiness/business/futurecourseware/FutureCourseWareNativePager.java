/*
 * Shows a set of courseware pages in a WebView and turns the student's work in them into one
 * answer submission. The constructor builds the views and wiring through initView and then
 * initData. After that, loadCourseWare supplies the page list and starts the first load, which can
 * be served from a local cache. The page talks back through a JavaScript bridge: a "loadComplete"
 * message leads to onLoadComplete, which restores earlier answers and sets the buttons, and an
 * "answer" message leads to onAnswer, which stores the answer and then moves pages or submits,
 * depending on getAnswerType. The navigation and submit buttons only set getAnswerType and ask the
 * page for its answer, so every page change and submission waits for the page's reply.
 * submitFutureCourseWare saves the request body locally, posts it and reports the result through
 * futureCourseWareBack. currentIndex, getAnswerType, isLoadComplete and isSubmit are shared by all
 * of these steps.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.aiteacher.Logger;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CompleteEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the question board and answer panel toggles itself, while the navigation,
 * submit, reload and close buttons get their own listeners in initData.
 */
public class FutureCourseWareNativePager extends BaseCoursewareNativePager implements View.OnClickListener {

    /**
     * Receives load, submit, result and close events. Both submit buttons and the submit result
     * callbacks call it without a null check, so it must be set before any of those can run.
     */
    protected FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack;
    private LiveViewAction mLiveViewAction;
    protected DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
    protected LiveHttpAction liveHttpAction;
    protected LiveGetInfo mGetInfo;
    protected RelativeLayout rlCourseControl;
    /**
     * Set true when a submit request starts and false in each of its result callbacks. For group
     * and recorded classes it blocks a second request while one is still pending.
     */
    protected AtomicBoolean submiting = new AtomicBoolean(false);
    /**
     * Becomes true when the entity's source is 1 and is never set back to false here. When true,
     * multi-page navigation is shown and answer replies move between pages. When false, any prev
     * or next answer reply submits directly.
     */
    protected boolean showControl;
    /**
     * Holds one bean per page, and each bean carries that page's stored answer. It is an empty
     * list from initData until loadCourseWare replaces it, so size-based checks made before
     * loading see 0.
     */
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    protected ImageView ivWebViewClose;
    /**
     * The action waiting for the page's answer reply: 1 previous page, 2 next page, 3 submit
     * button, 4 forced submit from submitData. It keeps its last value, so onAnswer branches on
     * whichever of these ran most recently.
     */
    protected int getAnswerType;
    protected String interactId;
    public boolean isSubmit; // 提交成功后 不再控制底部 右上角 操作按钮
    /**
     * Start of the current submit request in milliseconds, used by saveRetrySno to report how long
     * the failed request took.
     */
    protected long requestStartTime;
    /**
     * Set once the load timeout fires and never cleared in this class. From then on,
     * shouldInterceptRequest skips the general cache interception, so reloads fetch resources
     * through the default path.
     */
    Boolean isLoadTimeout = false;
    protected VistorLoginAlertUtils.onClickButtonCallBack onClickButtonCallBack;
    /**
     * True when the pager is built for pre-rendering. A loadComplete from the page is then kept in
     * completeEntity instead of being handled, and loadCourseWare skips its own load once before
     * clearing this flag.
     */
    private Boolean isRender = false;
    private CourseWarePageEntity mCourseWarePageEntity;
    private RelativeLayout rlCourseContent;
    private LinearLayout rlWebViewLoadFail;
    private Button btCourseReload;
    private TextView tvLoadfailMsg;
    private TextView tvCourseNum;
    private Button btCoursePre;
    private Button btCourseNext;
    private Button btCourseSubmit;
    ConfirmAlertDialog alertDialog;
    private LinearLayout ll_QuestionClip;
    private ImageView ivQuestionClip;
    private RelativeLayout rlStartLottie;
    private LottieAnimationView lavStartDo;
    private ImageView ivQuestionClipShadow;
    private View vQuestionClipLine;
    private AnimatorSet animatorShowQuestionAnswer;
    /**
     * Container that slides left or up when the question board is toggled or revealed.
     */
    private RelativeLayout rlQuestionMain;//题目操作区

    private ImageView ivQuestionclipH5;
    private ImageView ivQuestionclipH5Shadow;
    private LinearLayout llQuestionclipH5Left;
    private RelativeLayout rlQuestionclipH5Right;
    /**
     * True when the cache reported code 0 or 1 for the first page URL. It decides whether loadUrl
     * schedules the timeout, and it is passed to the host with every load success or failure.
     */
    private boolean ispreload;
    private FrameLayout fl_live_business_question_layout;
    private RelativeLayout rlWebViewLoad;
    /**
     * The most recent "data" array from an answer message. The speech submit body sends it as
     * speechAnswerDetail.
     */
    private JSONArray mUserAnswerContent;
    /**
     * Index into pageListInfo of the page being shown. It changes only in onAnswer, the verify
     * dialog, switchUrl and loadCourseWare.
     */
    private int currentIndex = 0;
    private RelativeLayout rlQuestionContentQuestion;
    /**
     * Left offset of the question board, read when the answer panel opens. The close animation
     * then moves the board back by that same distance plus extraX.
     */
    private int x;
    /**
     * Makes sure the ".html" request is routed to the cache's index interceptor only once per
     * load. It and loadJs are cleared before every page load or reload.
     */
    private boolean addJs = false;
    private boolean loadJs = false;
    /**
     * Set false by loadUrl and true once the page posts loadComplete. submitData uses it to decide
     * between asking the page for its answer and submitting the stored answers, and the timeout
     * runnable uses it to decide whether to reload.
     */
    private boolean isLoadComplete = false;
    protected LiveAndBackDebug mLiveAndBackDebug;
    private SpeechFunctionProcessor mSpeechFunctionProcessor;
    int packageAttr;
    int isAnswer;
    private boolean isPlayBack;
    private NewCourseCache newCourseCache;
    private StaticWeb staticWeb;
    /**
     * Counts template log messages from the page. Only messages that arrive while it is below 21
     * are recorded, so at most 20 are kept between resets, which happen on load, page switch and
     * reload.
     */
    private int logIndex;
    /**
     * Last extraGold and extraInfo sent with an answer message. They are overwritten only when the
     * message carries those keys, so earlier values survive a later message that lacks them.
     */
    private int extraGold;
    private String extraInfo;
    private Button btCourseSubmitOnce;

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    /**
     * Page ids string. It is sent in both submit bodies, and initSpeechProcessor parses it as an
     * int, so it must be numeric whenever it is non-empty.
     */
    String pageIds;
    int coursewareId;
    int time;
    /**
     * Time the student started, in epoch seconds. Both submit bodies subtract it from the current
     * time to get answerTimeDuration.
     */
    long startDoTime;

    /**
     * Builds the pager for normal display with all context passed in. It must be given a callback,
     * because several submit paths call it directly.
     */
    public FutureCourseWareNativePager(Context context, LiveGetInfo getInfo, int packageId, String pageIds, int courseWareId, int time, String interactId,
                                       FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack, Boolean isPlayBack, LiveAndBackDebug
                                               liveAndBackDebug) {
        super(context, false);
        this.packageId = packageId;
        this.courseType = courseType;
        this.pageIds = pageIds;
        this.coursewareId = courseWareId;
        this.time = time;
        this.interactId = interactId;
        this.mGetInfo = getInfo;
        this.futureCourseWareBack = futureCourseWareBack;
        this.isPlayBack = isPlayBack;
        mLiveAndBackDebug = liveAndBackDebug;
        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            // Reads the load timeout from configuration with a floor of 20000 ms. For example,
            // "15000" becomes 20000 and "30000" stays 30000. A missing or non-numeric value makes
            // Long.parseLong throw NumberFormatException, which also falls back to 20000.
            courseWareTimeOutTime = Long.parseLong(getInfo.getProperties(59, "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 20000) {
                courseWareTimeOutTime = 20000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 20000;
            e.printStackTrace();
        }
        // initView must run first, because initData attaches listeners to the views it finds and
        // initWebView configures the WebView it finds.
        mView = initView();
        initData();
    }

    /**
     * Builds the pager for pre-rendering. It leaves interactId, the callback, time and courseType
     * unset, so they must be supplied through the setters before loading and submitting.
     */
    public FutureCourseWareNativePager(Context context, LiveGetInfo getInfo, int packageId, String pageIds, int courseWareId,
                                       LiveAndBackDebug liveAndBackDebug, Boolean isRender) {
        super(context, false);
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = courseWareId;
        this.mGetInfo = getInfo;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.isRender = isRender;
        mLogtf = new LogToFile(context, "LiveNewFutureWebBusiness");
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            courseWareTimeOutTime = Long.parseLong(getInfo.getProperties(59, "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 20000) {
                courseWareTimeOutTime = 20000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 20000;
            e.printStackTrace();
        }
        mView = initView();
        initData();
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public void setmLiveAndBackDebug(LiveAndBackDebug mLiveAndBackDebug) {
        this.mLiveAndBackDebug = mLiveAndBackDebug;
    }

    public void setFutureCourseWareBack(FutureCourseWareBll.FutureCourseWareBack futureCourseWareBack) {
        this.futureCourseWareBack = futureCourseWareBack;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public View initView() {
        // Inflates the page layout and adds the control bar layout into rlCourseControl, so the
        // control buttons below are found through the same root view.
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native, null);
        rlCourseContent = view.findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = view.findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = view.findViewById(R.id.iv_live_business_future_course_close);
        rlCourseControl = view.findViewById(R.id.rl_livevideo_new_course_control);
        rlWebViewLoad = view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = view.findViewById(R.id.ll_live_business_future_course_load_fail);
        tvLoadfailMsg = view.findViewById(R.id.tv_loadfail_msg);
        btCourseReload = view.findViewById(R.id.bt_live_business_future_course_fail_reload);
        LayoutInflater.from(mContext).inflate(R.layout.page_livevideo_h5_future_courseware_control, rlCourseControl);
        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);
        rlQuestionContentQuestion = view.findViewById(R.id.rl_livevideo_question_content_question);
        rlQuestionclipH5Right = view.findViewById(R.id.rl_questionclip_h5_right);
        llQuestionclipH5Left = view.findViewById(R.id.ll_questionclip_h5_left);
        ivQuestionclipH5 = view.findViewById(R.id.iv_questionclip_h5);
        ivQuestionclipH5Shadow = view.findViewById(R.id.iv_questionclip_h5_shadow);
        tvCourseNum = view.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = view.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = view.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = view.findViewById(R.id.bt_livevideo_new_course_submit);
        // Right margins for Submit and Next are 20dp plus the configured "submit_margin", and
        // Previous gets only the configured value on its left. With submit_margin 10, Previous
        // gets 10dp on the left and Submit and Next get 30dp on the right.
        int margin = XesDensityUtils.dp2px(20) + XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 59, "submit_margin"));
        int margin2 = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 59, "submit_margin"));
        LayoutParamsUtil.setViewLeftRightMargin(btCoursePre, margin2, 0);
        LayoutParamsUtil.setViewLeftRightMargin(btCourseSubmit, 0, margin);
        LayoutParamsUtil.setViewLeftRightMargin(btCourseNext, 0, margin);
        // The board's bottom margin is the configured "answer_board_margin" minus 22dp. For
        // example, a value of 30 gives about 8dp, and any value under 22 gives a negative margin.
        int boardMarginTop = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 59, "answer_board_margin")) -
                XesDensityUtils.dp2px(22);
        LayoutParamsUtil.setViewTopBottomMargin(rlQuestionContentQuestion, 0, boardMarginTop);
        btCourseSubmitOnce = view.findViewById(R.id.bt_live_business_future_course_submit);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) btCourseSubmitOnce.getLayoutParams();
        // The single-page submit button uses "single_submit_margin" for both its right and bottom
        // margins.
        float margin1 = LivePluginUtil.getPropertyByModeId(mGetInfo, 59, "single_submit_margin");
        layoutParams1.rightMargin = XesDensityUtils.dp2px(margin1);
        layoutParams1.bottomMargin = XesDensityUtils.dp2px(margin1);
        btCourseSubmitOnce.setLayoutParams(layoutParams1);
        fl_live_business_question_layout = view.findViewById(R.id.fl_live_business_question_layout);
        ll_QuestionClip = view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = view.findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = view.findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = view.findViewById(R.id.iv_questionClip_shadow);
        rlStartLottie = view.findViewById(R.id.rl_start_lottie);
        lavStartDo = view.findViewById(R.id.lav_start_do);
        ll_QuestionClip.setOnClickListener(this);
        llQuestionclipH5Left.setOnClickListener(this);
        ivQuestionclipH5Shadow.setOnClickListener(this);
        // Logs how long the page view stayed attached, measured from the last attach to the
        // detach.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            long before;

            @Override
            public void onViewAttachedToWindow(View v) {
                before = System.currentTimeMillis();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mLogtf != null) {
                    mLogtf.d("onViewDetachedFromWindow:time=" + (System.currentTimeMillis() - before));
                }
            }
        });
        return view;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.mLiveViewAction = liveViewAction;
    }

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * Starts showing a course. The entity must have at least one page, because the first page's
     * ratio sets the margins for both the content and the control containers. It records the
     * answer and package attributes, sets the control mode, resets the counter to "1 / n", and
     * then loads the first page.
     */
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity, boolean webview) {
        mCourseWarePageEntity = courseWarePageEntity;
        logIndex = 1;
        // Creates the speech processor before any page loads so it can catch speech events from
        // the first page.
        initSpeechProcessor();
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity
                .getPageList().get(0).getRatio()));
        mLayoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        mLayoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        mLayoutParams.topMargin = BusinessLiveUtil.getTopMargin();
        rlCourseContent.setLayoutParams(mLayoutParams);
        rlCourseControl.setLayoutParams(mLayoutParams);
        List<CourseWarePageEntity.PageListBean> u = courseWarePageEntity.getPageList();
        isAnswer = courseWarePageEntity.getIsAnswer();
        packageAttr = courseWarePageEntity.getPackageAttr();
        this.pageListInfo = u;
        staticWeb.setLoadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        // showControl can only be turned on here, so a pager reused for a course from another
        // source keeps its earlier mode.
        if (courseWarePageEntity.getSource() == 1) {
            showControl = true;
        }
        showControl();
        // The index is reset before the counter and the URL are chosen, so every load through this
        // method starts at the first page.
        currentIndex = 0;
        setNum(1);
        // The answer timer starts here, before the page has finished loading.
        startDoTime = System.currentTimeMillis() / 1000;
        // With webview set, the URL is loaded directly. The cache lookup, ispreload, the host's
        // beginLoadCourseWare notice and the loading spinner are all skipped.
        if (webview) {
            loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        } else {
            mLogtf.addCommon("loadUrl", "" + pageListInfo.get(currentIndex).getPreviewPath());
            if (futureCourseWareBack != null) {
                futureCourseWareBack.beginLoadCourseWare(currentIndex, pageListInfo.get(currentIndex).getPreviewPath());
            }
            String url = pageListInfo.get(currentIndex).getPreviewPath();
            // Asks the cache how it will serve the URL. Codes 0 and 1 count as preloaded, and
            // anything else means the network. The result decides whether loadUrl arms the
            // timeout.
            int code = newCourseCache.loadCourseWareUrl(url);
            switch (code) {
                case 0:
                    ispreload = true;
                    break;
                case 1:
                    ispreload = true;
                    break;
                default:
                    ispreload = false;
                    break;
            }
            QuestionCacheConfig.debugToast(ispreload ? "课件资源：走本地缓存" : "课件资源：走网络");
            // In render mode the page was already loaded during pre-rendering, so the load is
            // skipped this once. Clearing the flag afterwards makes later page switches load
            // normally.
            if (!isRender) {
                loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
            }
            isRender = false;
            // Places the speech controls using the same right margin as the content area.
            if (mSpeechFunctionProcessor != null) {
                int margin = BusinessLiveUtil.getRightMargin(mGetInfo, BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity
                        .getPageList().get(0).getRatio()));
                mSpeechFunctionProcessor.reSetSpeechFunction(margin);
            }
            rlWebViewLoad.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The board toggle uses the clip arrow's selected state as its open or closed flag.
        if (i == R.id.ll_QuestionClip) {
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
            }
        }
        if (i == R.id.ll_questionclip_h5_left) {
            // Clicks arriving during the 500 ms answer-panel animation are ignored so the two
            // stages cannot overlap.
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (ivQuestionclipH5.isSelected()) {
                ivQuestionclipH5.setSelected(false);
                QuestionClipAnimAnswer(false);
            } else {
                ivQuestionclipH5.setSelected(true);
                QuestionClipAnimAnswer(true);
            }
        }
        // Tapping the shadow always closes the answer panel, whatever its current selection.
        if (i == R.id.iv_questionclip_h5_shadow) {
            if (isClipAnim) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ivQuestionclipH5.setSelected(false);
            QuestionClipAnimAnswer(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Slides the question board fully off to the left by its own width and turns the arrow 180
     * degrees over 500 ms. Closing reverses both. The width is read at call time, so a board that
     * has not been laid out yet moves 0 px.
     */
    private void QuestionClipAnim(Boolean isOpen) {
        if (isOpen) {
            ObjectAnimator mAnimatorRotate = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f, 180f);
            mAnimatorRotate.setDuration(500);
            mAnimatorRotate.start();
            ObjectAnimator mATranslationAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0f, -rlQuestionMain.getWidth());
            mATranslationAnimator.setDuration(500);
            mATranslationAnimator.start();
            ivQuestionClipShadow.setVisibility(View.VISIBLE);
            vQuestionClipLine.setVisibility(View.GONE);
        } else {
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            ObjectAnimator mAnimatorRotate = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);
            mAnimatorRotate.setDuration(500);
            mAnimatorRotate.start();
            ObjectAnimator mATranslationAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0f);
            mATranslationAnimator.setDuration(500);
            mATranslationAnimator.start();
        }
    }

    private int extraX;//偏移量
    private boolean isClipAnim;

    /**
     * Opens or closes the answer panel in two 250 ms stages. Opening first slides the right panel
     * left, then shifts the question board left by its left offset plus 20dp. Closing reverses the
     * order. At density 3 with a left offset of 300px, the board moves by -360px and later back by
     * +360px.
     */
    private void QuestionClipAnimAnswer(boolean isOpen) {
        isClipAnim = true;
        extraX = XesDensityUtils.dp2px(20);
        if (isOpen) {
            ObjectAnimator mAnimatorRotate = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation", 0f, 180f);
            mAnimatorRotate.setDuration(250);
            mAnimatorRotate.start();

            ObjectAnimator mATranslationAnimator = ObjectAnimator.ofFloat(rlQuestionclipH5Right, "translationX", 0f,
                    -rlQuestionclipH5Right.getWidth());
            mATranslationAnimator.setDuration(250);
            mATranslationAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    llQuestionclipH5Left.setVisibility(View.INVISIBLE);
                    ivQuestionclipH5Shadow.setVisibility(View.VISIBLE);
                    // The offset is captured at the end of opening, so closing returns the board
                    // by exactly the distance it moved, even if layout changed in between.
                    x = rlQuestionContentQuestion.getLeft();//偏移量
                    rlQuestionContentQuestion.animate()
                            .translationXBy(-x - extraX)
                            .setDuration(250)
                            .setInterpolator(new AccelerateInterpolator())
                            .withLayer().start();
                }
            });
            mATranslationAnimator.start();
        } else {
            rlQuestionContentQuestion.animate()
                    .translationXBy(x + extraX)
                    .setDuration(250)
                    .setInterpolator(new AccelerateInterpolator())
                    .withLayer()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (ivQuestionclipH5.isSelected()) {
                                //不做操作,避免连续点击问题
                            } else {
                                ivQuestionclipH5Shadow.setVisibility(View.INVISIBLE);
                                llQuestionclipH5Left.setVisibility(View.VISIBLE);
                                ObjectAnimator mAnimatorRotate = ObjectAnimator.ofFloat(ivQuestionclipH5, "rotation",
                                        180f, 0f);
                                mAnimatorRotate.setDuration(250);
                                mAnimatorRotate.start();
                                ObjectAnimator mATranslationAnimator = ObjectAnimator.ofFloat(rlQuestionclipH5Right,
                                        "translationX", -rlQuestionclipH5Right.getWidth(), 0f);
                                mATranslationAnimator.setDuration(250);
                                mATranslationAnimator.start();
                            }
                        }
                    }).start();
        }
        // The guard is released after 500 ms, the total of both 250 ms stages, rather than from an
        // animation listener.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                isClipAnim = false;
            }
        }, 500);
    }


    /**
     * Runs once from the constructor, after initView. The base setup runs first, then the WebView
     * and bridge, then the button listeners.
     */
    @Override
    public void initData() {
        super.initData();
        initWebView();
        // Starts with an empty list so getProtocal, setNum and the other size checks work before
        // loadCourseWare supplies pages.
        pageListInfo = new ArrayList<>();
        // Previous and Next disable both buttons and only request the page's answer. The index
        // moves in onAnswer, and the buttons are re-enabled by setViewEnable after the next page
        // loads.
        btCoursePre.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                logIndex = 1;
                switchCoursePre();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btCourseNext.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                logIndex = 1;
                switchCourseNext();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both submit buttons use a 1000 ms double-click guard. Each tells the host about the
        // submit, then asks the page for its answer with type 3, which lets onAnswer check for
        // unanswered pages first.
        btCourseSubmit.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                getAnswerType = 3;
                futureCourseWareBack.submit();
                sendAnswer();
                mLogtf.d("大班未来课件_主动提交");
            }
        });
        btCourseSubmitOnce.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                getAnswerType = 3;
                futureCourseWareBack.submit();
                sendAnswer();
                mLogtf.d("大班未来课件_单题主动提交");
            }
        });

        // A manual reload clears the interception flags so the ".html" and script requests go
        // through the cache interceptors again, and it swaps the fail view for the spinner.
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                logIndex = 1;
                addJs = false;
                loadJs = false;
                wvSubjectWeb.reload();
                rlWebViewLoad.setVisibility(View.VISIBLE);
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.d("大班未来课件_WebView加载失败重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // After a successful submit, Close leaves at once: a group class finishes the Activity, a
        // recorded live class asks for confirmation, and other classes tell the host the result
        // view is closing. Before submit it always asks for confirmation. The close log reason is
        // "2" after submit, "0" when the load-fail view is showing and "1" otherwise.
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (isSubmit) {
                    if (is1v2GroupClass()) {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    } else if (isRecordedLive()) {
                        showBackDialog();
                    } else {
                        if (futureCourseWareBack != null) {
                            futureCourseWareBack.onH5ResultClose();
                        }
                    }
                    FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "2");
                } else {
                    showBackDialog();
                    if (rlWebViewLoadFail.getVisibility() == View.VISIBLE) {
                        FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "0");
                    } else {
                        FutureCourseWareSnoLog.snoClose(mLiveAndBackDebug, interactId, "1");
                    }
                }
                mLogtf.d("大班未来课件_点击关闭键");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Used by the visitor login alert in submitFutureCourseWare. Pressing its button tells the
        // host to close.
        onClickButtonCallBack = new VistorLoginAlertUtils.onClickButtonCallBack() {
            @Override
            public void onclickButton(int button) {
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.onH5ResultClose();
                }
            }
        };
    }

    /**
     * Creates the speech processor only when courseType is 44, and only once per pager, so it
     * survives page switches. A non-empty pageIds must parse as an int or Integer.parseInt throws
     * here.
     */
    private void initSpeechProcessor() {
        if (courseType == 44 && mSpeechFunctionProcessor == null) {
            mSpeechFunctionProcessor = new SpeechFunctionProcessor(mContext, mGetInfo, wvSubjectWeb);
            mSpeechFunctionProcessor.setPlayback(isPlayBack);
            if (!TextUtils.isEmpty(pageIds)) {
                mSpeechFunctionProcessor.setPageId(Integer.parseInt(pageIds), isEnglish());
            }
            mSpeechFunctionProcessor.setLiveViewAction(mLiveViewAction);
        }
    }

    /**
     * 初始化WebView，获取webView的设置，设置js交互的桥等
     */
    private void initWebView() {
        // In playback the cache is given the live start time, and in live it gets 0. It is created
        // before the clients below because they delegate to it.
        newCourseCache = new NewCourseCache(mContext, mGetInfo.getId(), interactId, isPlayBack ? mGetInfo.getsTime() : 0);
        addJavascriptInterface();
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // After the page has loaded, a console message mentioning sendToCourseware is
                // reported as a caught exception. Only the fact is recorded; the message text is
                // not.
                if (isLoadComplete) {
                    if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                        LiveCrashReport.postCatchedException(new Exception());
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress 100 only hides the spinner. Completion is judged by the page's own
                // loadComplete message.
                if (progress == 100) {
                    rlWebViewLoad.setVisibility(View.GONE);
                }
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });
        // One client instance both serves WebView callbacks and is registered as the cache's HTTP
        // code listener, so failures found by the cache reach the host as load failures too.
        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        newCourseCache.setOnHttpCode(courseWebViewClient);
        wvSubjectWeb.setWebViewClient(courseWebViewClient);
        // Every bridge message must carry "type", or getString throws and the message is dropped
        // after the exception is reported. The speech processor sees each message first, and one
        // it consumes goes no further.
        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(final String where, String tag, final JSONObject message, String protocal) {
                try {
                    String type = message.getString("type");
                    boolean result = false;
                    if (mSpeechFunctionProcessor != null) {
                        result = mSpeechFunctionProcessor.processInterceptEvent(message);
                    }
                    if (result) {//语音测评事件
                        return;
                    }
                    if ("answer".equals(type)) {
                        logger.d("postMessage onAnswer");
                        onAnswer(message);
                        if (mSpeechFunctionProcessor != null) {
                            mSpeechFunctionProcessor.closeAudioProcess();
                        }
                    } else if ("loadComplete".equals(type)) {
                        // The flag is set here, on the bridge callback, before onLoadComplete runs
                        // on the main thread. submitData therefore treats the page as loaded as
                        // soon as this message arrives.
                        isLoadComplete = true;
                        // In render mode a plain loadComplete without "data" is stored and
                        // reported to the pre-render callback. preLoadUrl replays it later. Any
                        // other loadComplete is handled at once.
                        if (isRender && "postMessage".equals(where) && !message.has("data")) {
                            completeEntity = new CompleteEntity(where, message);
                            if (loadComplete != null) {
                                loadComplete.complete();
                            }
                        } else {
                            onLoadComplete(where, message);
                        }
                    } else if ("sendH5TemplateLog".equals(type) && logIndex < 21) {
                        //大班未来课件私有记录日志
                        FutureCourseWareSnoLog.snoCoursewarelog(mLiveAndBackDebug, interactId, message.getString("data"), logIndex,
                                mCourseWarePageEntity.getTemplateId(), mCourseWarePageEntity.getPageIds(),
                                pageListInfo.get(currentIndex).getPreviewPath());
                        logIndex++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
        // Exposes the bridge object to page scripts under the name "xesApp".
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
    }

    @Override
    public void showFailView() {
        super.showFailView();
    }

    /**
     * Previous and Next differ only in the type they record. Both wait for the page's answer reply
     * before moving. For example, at index 2 a Next reply moves to index 3 and the counter shows
     * 4.
     */
    public void switchCoursePre() {
        getAnswerType = 1;
        btCoursePre.setEnabled(false);
        btCourseNext.setEnabled(false);
        sendAnswer();
        mLogtf.d("大班未来课件_上一题");
    }

    public void switchCourseNext() {
        getAnswerType = 2;
        btCoursePre.setEnabled(false);
        btCourseNext.setEnabled(false);
        sendAnswer();
        mLogtf.d("大班未来课件_下一题");
    }

    /**
     * 获取答题内容
     */
    private void sendAnswer() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "getAnswer");
            JSONObject dataObject = new JSONObject();
            if (currentIndex >= 0 && currentIndex < pageListInfo.size() && pageListInfo.get(currentIndex).getIsJudge() == 1) {
                dataObject.put("is_judge", 1);
            }
            jsonObject.put("data", dataObject);
            staticWeb.sendToCourseware(jsonObject, "*", getProtocal());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("sendAnswer" + getAnswerType, e);
        }
    }

    public void onBack() {
        showBackDialog();
    }

    /**
     * Stops the pending timeout, dismisses any open dialog, releases the speech processor and
     * destroys the WebView. The pager cannot load pages after this.
     */
    public void destroy() {
        mLogtf.d("destroy:isSubmit=" + isSubmit);
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (mSpeechFunctionProcessor != null) {
            mSpeechFunctionProcessor.destroy();
            mSpeechFunctionProcessor = null;
        }
        wvSubjectWeb.destroy();
        FutureCourseWareSnoLog.snoEndShow(mLiveAndBackDebug, interactId);
    }

    /**
     * Forced submit, type 4. If the page has not finished loading, only the answers stored so far
     * are used. Otherwise the page is asked for its current answer, and onAnswer then submits with
     * isForce 1. Nothing is sent once a submit has succeeded.
     */
    public void submitData() {
        getAnswerType = 4;
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (!isLoadComplete) {
            isLoadingToSubmit();
            return;
        }
        if (!isSubmit) {
            mLogtf.d("大班未来课件_强制提交");
            if (futureCourseWareBack != null) {
                futureCourseWareBack.submit();
            }
            sendAnswer();
        }
    }

    /**
     * The local flag shadows the isAnswer field and only records whether any page holds a stored
     * answer. If one does, the stored answers are force-submitted; if none does, the host is told
     * to close without a request.
     */
    private void isLoadingToSubmit() {
        Boolean isAnswer = false;
        for (int i = 0; i < pageListInfo.size(); i++) {
            if (pageListInfo.get(i).getUserAnswerContent() != null) {
                isAnswer = true;
            }
        }
        if (isAnswer) {
            submitFutureCourseWare(1);
        } else {
            if (futureCourseWareBack != null) {
                futureCourseWareBack.onH5ResultClose();
            }
        }
    }


    /**
     * Forwards progress to the cache as well, which keeps its own view of the current load.
     */
    @Override
    protected void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        if (progress == 100) {
            mLogtf.d("大班未来课件_WebView加载URL完成");
        }
        newCourseCache.onProgressChanged(progress);
    }

    /**
     * WebView load errors go to the host together with the cache flag, the page index and the
     * failing URL.
     */
    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (futureCourseWareBack != null) {
            futureCourseWareBack.loadCourseWareFail(ispreload, description, currentIndex, failingUrl);
        }
    }

    /**
     * 设置课件加载完成的回调，用于预加载
     */
    public void preLoadCourseWare(final PreWebViewManager.LoadComplete loadComplete) {
        this.loadComplete = loadComplete;
    }

    /**
     * Runs on the main thread. It stores the message's "data" array on the current page, then acts
     * on getAnswerType. Type 3 checks every page for a missing answer. Type 4 force-submits. Types
     * 1 and 2 move between pages when navigation is shown, and submit directly when it is not.
     */
    private void onAnswer(final JSONObject message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        // A message without a "data" array throws here. The catch reports it, and
                        // the branch below still runs using the answers stored earlier.
                        mUserAnswerContent = message.getJSONArray("data");
                        if (message.has("extraGold")) {
                            extraGold = message.optInt("extraGold");
                        }
                        if (message.has("extraInfo")) {
                            JSONObject extraInfoObj = message.optJSONObject("extraInfo");
                            if (extraInfoObj != null) {
                                extraInfo = extraInfoObj.toString();
                            }
                        }
                        pageListInfo.get(currentIndex).setUserAnswerContent(mUserAnswerContent);
                        mLogtf.d("futureanswer put" + currentIndex + mUserAnswerContent.toString());
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    mLogtf.e("onAnswer", e);
                }
                boolean isEmptyAnswer = false;
                // 提交
                if (getAnswerType == 3) {
                    noAnswerIndex = 0;
                    // 判断是否有没有做过的题

                    for (int i = 0; i < pageListInfo.size(); i++) {
                        JSONArray userAnswerArray = pageListInfo.get(i).getUserAnswerContent();
                        if (userAnswerArray == null) {
                            isEmptyAnswer = true;
                            noAnswerIndex = i;
                            break;
                        } else {
                            for (int k = 0; k < userAnswerArray.length(); k++) {
                                try {
                                    JSONArray interArray = userAnswerArray.getJSONObject(k).getJSONArray("userAnswerContent");
                                    if (interArray == null || interArray.length() == 0) {
                                        isEmptyAnswer = true;
                                        noAnswerIndex = i;
                                    } else {
                                        for (int j = 0; j < interArray.length(); j++) {
                                            if (XesStringUtils.isEmpty(interArray.getJSONObject(j).optString("text"))) {
                                                isEmptyAnswer = true;
                                                noAnswerIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LiveCrashReport.postCatchedException(TAG, e);
                                    mLogtf.e("onAnswer", e);
                                }
                                if (isEmptyAnswer) {
                                    break;
                                }
                            }
                        }

                        if (isEmptyAnswer) {
                            break;
                        }
                    }
                    if (isEmptyAnswer) {
                        showVerifyDialog();
                    } else {
                        submitFutureCourseWare(0);
                    }
                } else if (getAnswerType == 4) {
                    submitFutureCourseWare(1);
                } else {
                    // The index moves by one and the page loads only if the new index is in range.
                    // The counter is updated and the interception flags are reset first, so the
                    // next page is served through the cache interceptors like the first one.
                    if (showControl) {
                        if (getAnswerType == 1) {
                            currentIndex--;
                        } else if (getAnswerType == 2) {
                            currentIndex++;
                        }
                        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                            setNum(currentIndex + 1);
                            addJs = false;
                            loadJs = false;
                            loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
                            rlWebViewLoad.setVisibility(View.VISIBLE);
                        }
                    } else {
                        submitFutureCourseWare(0);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread after the page reports it has loaded. It may play the start
     * animation, hides the spinner, the fail view and, before submit, the close button, and
     * reports success to the host. It restores stored answers into the page and re-enables the
     * navigation buttons.
     */
    private void onLoadComplete(final String where, final JSONObject message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The start animation plays only for a 4:3 first page in single-page mode, when
                // packageAttr is neither 8 nor 44 and the live is not half-body.
                if (BusinessLiveUtil.isCourseSize4_3(pageListInfo.get(0).getRatio()) && !showControl && packageAttr != 8
                        && packageAttr != 44 && !mGetInfo.isHalfBodyLive()) {
                    startDoLottie();
                }
                isLoadComplete = true;
                if (!isSubmit) {
                    ivWebViewClose.setVisibility(View.GONE);
                }
                rlWebViewLoad.setVisibility(View.GONE);
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.addCommon("ispreload", ispreload + "");
                mLogtf.d("大班未来课件_JS回调加载完成,currentIndex=" + currentIndex);
                if (futureCourseWareBack != null) {
                    String path = pageListInfo.get(currentIndex).getPreviewPath();
                    futureCourseWareBack.loadCourseWareSuccess(ispreload, currentIndex, path);
                }
                // Answers are restored only for a plain postMessage loadComplete without "data".
                // The course info message is sent in the same case.
                if ("postMessage".equals(where) && !message.has("data")) {
                    JSONObject msg = new JSONObject();
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        // On a judged page every stored entry goes back with its
                        // userAnswerContent, testId and type, and is_judge is set to 1. For
                        // example, [{testId:5,type:1,userAnswerContent:[{id:1,text:"A"}]}] is sent
                        // as lookAnswerStatus with isCanAnswer 1.
                        if (pageListInfo.get(currentIndex).getIsJudge() == 1) {
                            JSONArray userAnswerContent = pageListInfo.get(currentIndex).getUserAnswerContent();
                            if (userAnswerContent != null) {
                                try {
                                    JSONArray array = new JSONArray();
                                    for (int k = 0; k < userAnswerContent.length(); k++) {
                                        JSONObject jsonObject = userAnswerContent.getJSONObject(k);
                                        jsonObject.put("userAnswerContent", jsonObject.getJSONArray("userAnswerContent"));
                                        jsonObject.put("testId", jsonObject.opt("testId"));
                                        jsonObject.put("type", jsonObject.opt("type"));
                                        array.put(jsonObject);
                                    }
                                    if (array.length() > 0) {
                                        msg.put("type", "lookAnswerStatus");
                                        JSONObject dataObject = new JSONObject();
                                        dataObject.put("isCanAnswer", 1);
                                        dataObject.put("is_judge", 1);
                                        dataObject.put("userAnswerContent", array);
                                        msg.put("data", dataObject);
                                        staticWeb.sendToCourseware(msg, "*", getProtocal());
                                        mLogtf.d("futureanswer get" + currentIndex + msg.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LiveCrashReport.postCatchedException(TAG, e);
                                    mLogtf.e("onLoadComplete", e);
                                }
                            }
                        } else {
                            // On a non-judged page only the first entry's userAnswerContent is
                            // sent back, and only when it is non-empty. An empty stored array
                            // makes getJSONObject(0) throw, and that exception is logged.
                            JSONArray userAnswerContent = pageListInfo.get(currentIndex).getUserAnswerContent();
                            if (userAnswerContent != null) {
                                try {
                                    JSONArray array = userAnswerContent.getJSONObject(0).getJSONArray("userAnswerContent");
                                    if (array.length() > 0) {
                                        msg.put("type", "lookAnswerStatus");
                                        JSONObject dataObject = new JSONObject();
                                        dataObject.put("isCanAnswer", 1);
                                        dataObject.put("userAnswerContent", array);
                                        msg.put("data", dataObject);
                                        staticWeb.sendToCourseware(msg, "*", getProtocal());
                                        mLogtf.d("futureanswer get" + currentIndex + msg.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LiveCrashReport.postCatchedException(TAG, e);
                                    mLogtf.e("onLoadComplete", e);
                                }
                            }
                        }
                    }
                    sendToCourseWareForLog();
                }
                // Navigation is re-enabled only here, after the page reports it is ready. The
                // buttons disabled by Previous or Next stay off until the new page loads.
                setViewEnable("onLoadComplete");
            }
        });
    }

    /**
     * 向课件发送直播id和学生id
     */
    private void sendToCourseWareForLog() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "courseInfo");
            JSONObject data = new JSONObject();
            data.put("liveId", mGetInfo.getId());
            data.put("userId", LiveAppUserInfo.getInstance().getStuId());
            jsonObject.put("data", data);
            staticWeb.sendToCourseware(jsonObject, "*", getProtocal());
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /**
     * In navigation mode a single page gets the standalone submit button and more pages get the
     * full control bar. Without navigation the bar is hidden and the standalone button is left as
     * it was.
     */
    private void showControl() {
        if (showControl) {
            if (pageListInfo.size() == 1) {
                btCourseSubmitOnce.setVisibility(View.VISIBLE);
                rlCourseControl.setVisibility(View.GONE);
            } else {
                rlCourseControl.setVisibility(View.VISIBLE);
                btCourseSubmitOnce.setVisibility(View.GONE);
            }
        } else {
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the position as "n / total". For example, setNum(2) with five pages shows "2 / 5".
     */
    private void setNum(int num) {
        tvCourseNum.setText(num + " / " + pageListInfo.size());
    }

    /**
     * Has no effect after a successful submit or outside navigation mode. With one page the
     * standalone button is used instead. On the first page Previous is disabled. On the last page
     * Next becomes invisible, keeping its space, and Submit appears. Any middle page enables both.
     * With three pages, reaching index 2 shows Submit, and going back with type 1 hides it again.
     */
    private void setViewEnable(String msg) {
        mLogtf.d("setViewEnable:currentIndex=" + currentIndex + ",showControl=" + showControl + " ,isSubmit: " + isSubmit);
        if (isSubmit) {
            mLogtf.d("setViewEnable: 不再控制 底部操作按钮");
            return;
        }
        if (showControl) {
            if (pageListInfo.size() == 1) {
                return;
            }
            if (getAnswerType == 1) {
                btCourseSubmit.setVisibility(View.GONE);
            }
            if (currentIndex == 0) {
                btCoursePre.setEnabled(false);
                if (pageListInfo.size() > 0) {
                    btCourseNext.setEnabled(true);
                    btCourseNext.setVisibility(View.VISIBLE);
                }
            } else if (currentIndex == pageListInfo.size() - 1) {
                btCourseNext.setEnabled(false);
                btCourseNext.setVisibility(View.INVISIBLE);
                btCourseSubmit.setVisibility(View.VISIBLE);
                if (pageListInfo.size() > 0) {
                    btCoursePre.setEnabled(true);
                }
            } else {
                btCoursePre.setEnabled(true);
                btCourseNext.setVisibility(View.VISIBLE);
                btCourseNext.setEnabled(true);
            }
        }
    }

    /**
     * The dialog is shared with showBackDialog: it is created once and its text and listeners are
     * replaced on each show. Its verify button reads "continue answering" and its cancel button
     * reads "confirm submit". That is why the cancel listener submits with isForce 0.
     */
    private void showVerifyDialog() {
        mLogtf.d("大班未来课件_有题目没有作答弹窗");
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                submitFutureCourseWare(0);
                mLogtf.d("大班未来课件_有题目没有作答弹窗_确认提交");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Continuing jumps to the first unanswered page and hides Submit, unless that page is
        // already showing, in which case the dialog only closes.
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                mLogtf.d("大班未来课件_有题目没有作答弹窗_取消提交");
                alertDialog.cancelDialog();
                if (currentIndex == noAnswerIndex) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                currentIndex = noAnswerIndex;
                btCourseSubmit.setVisibility(View.GONE);
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    setNum(currentIndex + 1);
                    addJs = false;
                    loadJs = false;
                    loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
                    rlWebViewLoad.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    int noAnswerIndex;


    /**
     * Serves courseware requests from the cache. For protocol versions empty, "0" or "1", the
     * first ".html" request of each load goes to the index interceptor and the marked script to
     * the script interceptor. If either returns nothing, loading stops and a refresh toast is
     * shown. Other requests try the general cache until the load has timed out, then fall back to
     * the default handling.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String msg) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        if (response != null) {
                            return response;
                        } else {
                            // stopLoading is posted to mainHandler so the WebView is touched on
                            // the main thread rather than the thread that called
                            // shouldInterceptRequest.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    loadJs = true;
                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    if (response != null) {
                        return response;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                }
            }
            if (!isLoadTimeout) {
                WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(view, url);
                if (webResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return webResourceResponse;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Cache-side HTTP errors go through the same path as WebView HTTP errors, with an empty
         * reason phrase.
         */
        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int errorCode, String reasonPhrase) {
            if (futureCourseWareBack != null) {
                futureCourseWareBack.loadCourseWareFail(ispreload, reasonPhrase, currentIndex, url);
            }
        }

        /**
         * A navigation whose URL contains the fixed host fragment checked here is taken as the
         * page asking to close. The host is told, and the WebView does not load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("baidu.com")) {
                futureCourseWareBack.onH5ResultClose();
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    /**
     * Armed by loadUrl only for cache-served pages. If the page still has not reported
     * loadComplete when it fires, cache interception is switched off for good and the page is
     * reloaded through the default path.
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };
    PreWebViewManager.LoadComplete loadComplete;
    private CompleteEntity completeEntity;

    /**
     * Replays a loadComplete stored during pre-rendering. It only acts while the pager is still in
     * render mode and a stored message exists.
     */
    public void preLoadUrl() {
        if (isRender) {
            if (completeEntity != null) {
                onLoadComplete(completeEntity.getWhere(), completeEntity.getMessage());
            }
        }
    }

    private long courseWareTimeOutTime;

    private boolean isEnglish() {
        if (mGetInfo == null) {
            return false;
        }
        return "1".equals(mGetInfo.getProperties(59, "isEnglish"));
    }

    /**
     * Protocol versions empty, "0" and "1" load the URL unchanged. Other versions get
     * cw_platform=android appended with "?" or "&"; for example "p.html?a=1" becomes
     * "p.html?a=1&cw_platform=android". Each load marks the page as not loaded.
     */
    private void loadUrl(String url) {
        if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) ||
                TextUtils.equals("1", getProtocal())) {
            wvSubjectWeb.loadUrl(url);
            mLogtf.d("大班未来课件_WebView开始加载URL：" + url);
        } else {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d("大班未来课件_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d("大班未来课件_WebView开始加载URL：" + url + "?cw_platform=android");
            }
        }
        isLoadComplete = false;
        // Any earlier timeout is removed first, so at most one is pending. It is armed only for
        // cache-served loads.
        if (ispreload) {
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
        }
    }

    /**
     * Asks for confirmation before leaving. Group and recorded classes finish the whole Activity,
     * while other classes only tell the host to close the courseware. The dialog style is fixed
     * the first time the shared dialog is created.
     */
    private void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, isRecordedLive() ? 1 : 2);
        }
        if (is1v2GroupClass() || isRecordedLive()) {
            alertDialog.initInfo("确定退出直播间吗？");
        } else {
            alertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
        }
        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (is1v2GroupClass() || isRecordedLive()) {
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    if (futureCourseWareBack != null) {
                        futureCourseWareBack.onH5ResultClose();
                        mLogtf.d("大班未来课件_点击返回键");
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The protocol is the current page's version as a string. When the index is out of range,
     * including before any pages are set, it defaults to "1", which selects the plain loading
     * path.
     */
    private String getProtocal() {
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return String.valueOf(pageListInfo.get(currentIndex).getVersion());
        }
        return "1";
    }

    public void addRankingListResultView(View rankingView) {
        rlCourseContent.addView(rankingView);
    }

    /**
     * Hiding the ranking view slides the question board and its clip back up into place.
     */
    public void showGoneRankingListView(boolean show, View rankingView) {
        if (rankingView == null) {
            return;
        }
        rankingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (ll_QuestionClip != null && rlQuestionMain != null) {
            if (show == false) {
                showQuestionAnswerAnimation();
            }
        }
    }

    /**
     * Adds the question board: it replaces the board's contents, hides the answer board and the
     * standalone submit button, and shows the control container and the clip.
     */
    public void addQuestionAnswerView(boolean isShowWebViewControl, View questionAnswerView) {//题目看板
        if (!isShowWebViewControl) {
            rlCourseControl.setVisibility(View.VISIBLE);
        }
        rlQuestionContentQuestion.setVisibility(View.GONE);
        btCourseSubmitOnce.setVisibility(View.GONE);
        rlCourseControl.setVisibility(View.VISIBLE);

        fl_live_business_question_layout.removeAllViews();
        fl_live_business_question_layout.addView(questionAnswerView);
        ll_QuestionClip.setVisibility(View.VISIBLE);
        rlQuestionMain.setVisibility(View.VISIBLE);
    }

    /**
     * 显示习题答案
     */
    private void showQuestionAnswerAnimation() {
        // The animator is built on first use from the heights at that moment. Later calls replay
        // those same distances even if the views have been resized.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0f);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0f);
            animatorShowQuestionAnswer.playTogether(objectAnimator1, objectAnimator2);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }


    /**
     * 设置题目看板高度
     */
    public void changeBoard(int size) {
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) fl_live_business_question_layout.getLayoutParams();
        params1.height = size;
        fl_live_business_question_layout.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
        params2.height = size;
        ll_QuestionClip.setLayoutParams(params2);
    }

    protected boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * Jumps to a page chosen from outside. Asking for the current index does nothing. An
     * out-of-range index is stored but nothing loads. Otherwise the page loads with the close
     * button shown, and the counter is left unchanged.
     */
    public void switchUrl(int pageviewIndex) {
        if (this.currentIndex == pageviewIndex) {
            return;
        }
        this.currentIndex = pageviewIndex;
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            addJs = false;
            loadJs = false;
            loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
            rlWebViewLoad.setVisibility(View.VISIBLE);
            ivWebViewClose.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }

    /**
     * Plays the start animation from bundled assets and hides its container when it ends. Old
     * listeners are removed first so repeated loads do not stack end handlers.
     */
    private void startDoLottie() {
        rlStartLottie.setVisibility(View.VISIBLE);
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo("live_business_courseware_start_do/images",
                "live_business_courseware_start_do/data.json");
        lavStartDo.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                Bitmap bitmap = lottieEffectInfo.fetchBitmapFromAssets(lavStartDo, fileName, asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
                return bitmap;
            }
        };
        lavStartDo.setImageAssetDelegate(imageAssetDelegate);
        lavStartDo.removeAllAnimatorListeners();
        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlStartLottie.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();
    }

    /**
     * 将字符串转换成Integer类型，失败返回0
     */
    private int valueOfInteger(String value) {

        try {
            return Integer.valueOf(value);
        } catch (Exception e) {

        }
        return 0;
    }

    int packageId;
    private int courseType;

    /**
     * 语音课件提交答案json拼接
     */
    private JSONObject getSubmitFutureH5CourseInfo(int isForce) {
        JSONObject info = new JSONObject();
        try {
            info.put("planId", Integer.valueOf(mGetInfo.getId()));
            info.put("bizid", Integer.valueOf(mGetInfo.getBizId()));
            info.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            info.put("interactionId", interactId);
            info.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            info.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            info.put("packageId", packageId);
            info.put("pageIds", pageIds);
            info.put("courseWareId", coursewareId);
            if (isPlayBack) {
                info.put("isPlayback", 1);
            } else {
                info.put("isPlayback", 0);
            }
            info.put("answerTimeDuration", System.currentTimeMillis() / 1000 - startDoTime);
            info.put("isForce", isForce);
            if (mUserAnswerContent != null) {
                info.put("speechAnswerDetail", mUserAnswerContent);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        return info;
    }


    /**
     * 备份失败原因
     */
    private void saveRetrySno(String interactionId, String failureReason, int isForce) {
        ConcurrentHashMap<String, String> snoSubmit = FutureCourseWareSnoLog.snoSubmit(mLiveAndBackDebug, interactId,
                "N", isForce, false, System.currentTimeMillis() - requestStartTime, failureReason, "");
        snoSubmit.put("isResubmit", "1");
        snoSubmit.put("ex", "Y");
        String json = new Gson().toJson(snoSubmit);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactionId);
        if (answerState != null) {
            answerState.setRetrySno(json);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * 大班未来课件提交答案接口 info，返回
     */
    private JSONObject getSubmitFutureCourseInfo(int isForce) {
        JSONObject info = new JSONObject();
        try {
            info.put("bizId", mGetInfo.getBizId());
            info.put("planId", valueOfInteger(mGetInfo.getId()));

            info.put("packageId", packageId);
            info.put("pageIds", pageIds);
            info.put("courseWareId", coursewareId);
            info.put("classId", valueOfInteger(mGetInfo.getStudentLiveInfo().getClassId()));
            info.put("teamId", valueOfInteger(mGetInfo.getStudentLiveInfo().getTeamId()));
            info.put("stuId", valueOfInteger(mGetInfo.getStuId()));
            info.put("interactionId", interactId);
            info.put("isForce", isForce);
            if (extraGold > 0) {
                info.put("extraGold", extraGold);
            }
            info.put("extraInfo", extraInfo);
            // Must follow the isForce put above, because parseAnswerInfo may overwrite isForce in
            // info with 0.
            info.put("testAnswer", parseAnswerInfo(isForce, info).toString());
            if (isPlayBack) {
                info.put("isPlayback", 1);
            } else {
                info.put("isPlayback", 0);
            }
            info.put("answerTimeDuration", System.currentTimeMillis() / 1000 - startDoTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Flattens every stored answer into one record per entry: id is the page position plus one,
     * pageId, testId (falling back to id), an optional tag, and userAnswer as a map from item id
     * to text. Judged pages also get type, right, right and wrong counts and a rightAnswer map. A
     * JSON error on one page drops that page's remaining entries only.
     */
    private JSONArray parseAnswerInfo(int isForce, JSONObject info) {
        JSONArray array = new JSONArray();
        //把上次作答内容拼接起来
        for (int i = 0; i < pageListInfo.size(); i++) {
            try {
                JSONArray userAnswerArray = pageListInfo.get(i).getUserAnswerContent();
                if (userAnswerArray != null) {
                    for (int k = 0; k < userAnswerArray.length(); k++) {
                        JSONObject userAnswer = new JSONObject();
                        userAnswer.put("id", i + 1);
                        userAnswer.put("pageId", pageListInfo.get(i).getId());
                        JSONObject object = userAnswerArray.getJSONObject(k);
                        if (pageListInfo.get(i).getIsJudge() == 1) {
                            userAnswer.put("type", object.optInt("type"));
                            userAnswer.put("testId", object.optInt("testId"));
                            userAnswer.put("right", object.opt("isRight"));
                            // The counts are read from camelCase keys when present and otherwise
                            // from the lowercase keys. A missing value leaves the field out.
                            if (object.has("rightNum")) {
                                userAnswer.put("rightNum", object.opt("rightNum"));
                            } else {
                                userAnswer.put("rightNum", object.opt("rightnum"));
                            }
                            if (object.has("wrongNum")) {
                                userAnswer.put("wrongNum", object.opt("wrongNum"));
                            } else {
                                userAnswer.put("wrongNum", object.opt("wrongnum"));
                            }
                            // rightAnswerContent must be present on judged entries, or
                            // getJSONArray throws and the rest of the page is skipped.
                            JSONArray sss = object.getJSONArray("rightAnswerContent");
                            JSONObject sdf = new JSONObject();
                            for (int j = 0; j < sss.length(); j++) {
                                JSONObject jsonObject = (JSONObject) sss.get(j);
                                Object opt = jsonObject.opt("id");
                                String content = jsonObject.optString("text");
                                sdf.put(String.valueOf(opt), content);
                            }
                            userAnswer.put("rightAnswer", sdf);
                        }
                        if (object.has("tag")) {
                            userAnswer.put("tag", object.opt("tag"));
                        }
                        if (object.has("testId")) {
                            userAnswer.put("testId", object.optInt("testId"));
                        } else {
                            userAnswer.put("testId", object.optInt("id"));
                        }

                        JSONArray interArray = object.getJSONArray("userAnswerContent");
                        JSONObject sdf = new JSONObject();
                        for (int j = 0; j < interArray.length(); j++) {
                            JSONObject jsonObject = (JSONObject) interArray.get(j);
                            // A forced submit is downgraded to isForce 0 in the body as soon as
                            // any item has non-empty text. For example, a single "B" answer
                            // anywhere turns isForce 1 into 0. Only the body changes; the caller's
                            // value stays the same.
                            if (isForce == 1) {
                                String content = jsonObject.optString("text");
                                if (!TextUtils.isEmpty(content)) {
                                    isForce = 0;
                                    info.put("isForce", isForce);
                                }
                            }
                            if (jsonObject.has("id")) {
                                Object opt = jsonObject.opt("id");
                                String content = jsonObject.optString("text");
                                sdf.put(String.valueOf(opt), content);
                            }
                        }
                        userAnswer.put("userAnswer", sdf);
                        array.put(userAnswer);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
                mLogtf.e("submitFutureCourseWare", e);
            }
        }
        return array;
    }

    /**
     * Sends the answers. A forced submit without login closes with a toast. A visitor-login alert
     * stops the call. Group and recorded classes skip the request while one is pending or already
     * succeeded. The chosen body is saved locally before posting, and the result decides whether
     * the host is told of success, closes or gets a retry record.
     */
    public void submitFutureCourseWare(int isForce) {
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isForce == 1) {
            if (futureCourseWareBack != null) {
                futureCourseWareBack.onH5ResultClose();
            }
            XesToastUtils.showToast("老师已结束答题");
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext, onClickButtonCallBack)) {
            return;
        }
        // 1v2和录播直播：提交中或已提交成功时不再重复提交
        if ((is1v2GroupClass() || isRecordedLive()) && (submiting.get() || isSubmit)) {
            return;
        }
        submiting.set(true);
        mLogtf.d("大班未来课件_发起提交请求");
        if (futureCourseWareBack != null) {
            requestStartTime = System.currentTimeMillis();
            futureCourseWareBack.submitRequest(isForce);
        }
        // The loading overlay casts mContext to Activity, so this pager must be built with an
        // Activity context.
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        JSONObject jsonObject;
        String url;
        if (courseType == 44) {
            jsonObject = getSubmitFutureH5CourseInfo(isForce);
            url = mGetInfo.getProperties(65, "speechSubmit");
        } else {
            jsonObject = getSubmitFutureCourseInfo(isForce);
            url = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(59, "submitCourseWareV2"), mGetInfo);
        }

        // The answer state is saved before the request, so the body and URL survive a failed or
        // interrupted submit. getsTime is in seconds and is scaled to milliseconds for the plan
        // date.
        AnswerStateEntity answerState = new AnswerStateEntity();
        answerState.setInterectionId(interactId);
        answerState.setIsAnswer(1);
        answerState.setAnswerData(jsonObject.toString());
        answerState.setSubmitUrl(url);
        answerState.setPlanId(mGetInfo.getId());
        String format = new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000));
        answerState.setPlanDate(format);
        answerState.setTestType(112);

        QuestionManager.getInstance().saveAnswerState(answerState);
        // The interaction id and isForce are fixed for the callbacks, so later changes to the
        // fields do not affect which state is updated or how the result is handled.
        final String finalInteractId = interactId;
        final int finalIsForce = isForce;
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, params, new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isSubmit = true;
                ivWebViewClose.setVisibility(View.VISIBLE);
                submiting.set(false);
                DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                mLogtf.d("大班未来课件_提交请求成功");
                // For group and recorded classes, a submit started by submitData reports force 1
                // to the host, whatever isForce the request itself used.
                if (((is1v2GroupClass() || isRecordedLive()) && getAnswerType == 4)) {
                    futureCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), 1);
                } else {
                    futureCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), finalIsForce);
                }
                AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(finalInteractId);
                if (answerState != null) {
                    answerState.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerState);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                submiting.set(false);
                // A failed forced submit closes the courseware during live. When the entity's
                // isAnswer is 1, it also shows the "teacher has ended answering" toast instead of
                // the server message. For group and recorded classes, a non-forced submit that
                // came from submitData also closes.
                if (finalIsForce == 1 && isAnswer == 1 && !isPlayBack) {//force
                    futureCourseWareBack.onH5ResultClose();
                    XesToastUtils.showToast(mContext, "老师已结束答题");
                } else {
                    XesToastUtils.showToast(mContext, msg);
                    if ((finalIsForce == 1 && !isPlayBack)) {
                        futureCourseWareBack.onH5ResultClose();
                    } else if (is1v2GroupClass() || isRecordedLive()) {
                        if (finalIsForce == 1 || getAnswerType == 4) {
                            futureCourseWareBack.onH5ResultClose();
                        }
                    }
                    mLogtf.d("大班未来课件_提交请求失败");
                }
                //备份失败原因
                saveRetrySno(finalInteractId, msg, finalIsForce);
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.submitFail();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                submiting.set(false);
                if (finalIsForce == 1 && isAnswer == 1 && !isPlayBack) {//force
                    if (futureCourseWareBack != null) {
                        futureCourseWareBack.onH5ResultClose();
                    }
                    XesToastUtils.showToast(mContext, "老师已结束答题");
                } else {
                    // For group and recorded classes, business code 60902 marks the answer as
                    // submitted. Its toast is suppressed once the pager already counts as
                    // submitted, so the first 60902 shows a message and later ones do not.
                    if (!((is1v2GroupClass() || isRecordedLive()) && isSubmit && responseEntity.getBusinessCode() == 60902)) {
                        XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
                    }
                    if ((is1v2GroupClass() || isRecordedLive()) && responseEntity.getBusinessCode() == 60902) {
                        isSubmit = true;
                    }
                    if ((finalIsForce == 1 && !isPlayBack)) {
                        futureCourseWareBack.onH5ResultClose();
                    } else if (is1v2GroupClass() || isRecordedLive()) {
                        if (finalIsForce == 1 || getAnswerType == 4) {
                            futureCourseWareBack.onH5ResultClose();
                        }
                    }
                    mLogtf.d("大班未来课件_提交请求失败");
                }
                //备份失败原因
                saveRetrySno(finalInteractId, responseEntity.getErrorMsg(), finalIsForce);
                if (futureCourseWareBack != null) {
                    futureCourseWareBack.submitFail();
                }
            }
        });
    }


}
