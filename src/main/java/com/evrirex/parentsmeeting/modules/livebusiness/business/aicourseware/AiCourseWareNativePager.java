/*
 * Shows an AI-graded interactive courseware question in a WebView during a live class or playback,
 * lets the student page through its question pages, collects answers from the H5 page, sends the
 * first page's answer to an AI judge endpoint and then submits the judged result. The constructor
 * runs initView and then initData, which wire up the cache, the JS bridge, the WebView clients and
 * the buttons. loadCourseWare then fills pageListInfo and loads page 0; it needs a non-empty page
 * list, and setLiveHttpAction must be called before any submit. Each button sets getAnswerType and
 * asks the page for its answer. The page replies through the bridge into onAnswer, which either
 * navigates or runs the check, then submitAi, then AiHttpCallBack, then submitFutureCourseWare.
 * Page loading, timeouts, errors and submit results are reported through aiCourseWareBack, and
 * currentIndex, getAnswerType and the load flags are shared across all these callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * wvSubjectWeb, mView, mainHandler, mLogtf, creattime and the MyWebViewClient and
 * MyWebChromeClient types used below come from BaseCoursewareNativePager and are not declared in
 * this class.
 */
public class AiCourseWareNativePager extends BaseCoursewareNativePager {

    /**
     * Two-way bridge to the H5 page. It is registered as "xesApp" so the page's postMessage calls
     * reach the OnMessage callback, and sendToCourseware pushes messages back. It is created in
     * initData, so it is null until the constructor finishes.
     */
    private StaticWeb staticWeb;
    /**
     * 控制按钮容器
     */
    private RelativeLayout rlCourseControl;
    /**
     * 网页加载中
     */
    private RelativeLayout rlWebViewLoad;
    /**
     * 网页加载失败
     */
    private LinearLayout rlWebViewLoadFail;
    /**
     * Scroll view around the WebView; onKeyboardShowing changes its bottom margin so inputs stay
     * above the soft keyboard.
     */
    private ScrollView svSubjectWeb;
    /**
     * 试题容器
     */
    private RelativeLayout rlCourseContent;
    /**
     * 关闭按钮
     */
    private ImageView ivWebViewClose;
    /**
     * Shows the page position as "current / total"; setNum writes it.
     */
    private TextView tvCourseNum;
    /**
     * Retry button inside the load-failure panel; it reloads the current page and clears the
     * interception flags.
     */
    private Button btCourseReload;
    /**
     * Previous, next and submit buttons live in the control layout inflated into rlCourseControl,
     * and setViewEnable decides their state per page.
     */
    private Button btCoursePre;
    private Button btCourseNext;
    private Button btCourseSubmit;
    /**
     * Overlay holding the start-answering Lottie animation; startDoLottie shows it and hides it
     * again when the animation ends.
     */
    private RelativeLayout rlStartLottieAi;
    private LottieAnimationView lavStartDo;
    /**
     * 设置页面的控制按钮区域是否显示
     */
    private boolean showControl = false;
    /**
     * 课件的题目数据列表
     */
    List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Set the first time an .html request is intercepted during a load, so only that first index
     * request goes through the cache's index interceptor. It is cleared by loadCurrentPage and by
     * the reload button so the next load is intercepted again.
     */
    private boolean addJs = false;
    /**
     * Set when the index script request is intercepted, and cleared together with addJs.
     */
    private boolean loadJs = false;
    /**
     * Becomes true when progress reaches 100. Once true, the timeout runnable does nothing and
     * console messages are inspected.
     */
    private boolean isLoadComplete = false;
    /**
     * Set by the timeout runnable. While true, shouldInterceptRequest skips the cache's generic
     * interception, so the reload after a timeout fetches resources normally.
     */
    Boolean isLoadTimeout = false;
    /**
     * 课件资源是否走本地缓存
     */
    private boolean ispreload;
    /**
     * Tells onAnswer what to do with the answer the page sends back: 1 previous page, 2 next page,
     * 3 submit button, 4 forced submit. Any value other than 1, 2 or 4, including the initial 0,
     * runs the unanswered check.
     */
    private int getAnswerType = 0;
    /**
     * Zero-based index into pageListInfo of the page on screen; the counter shows currentIndex + 1
     * and getProtocal reads this page's version.
     */
    private int currentIndex = 0;
    /**
     * 阴影加载
     */
    DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
    /**
     * True after the final submit succeeds. The close button then exits without a confirmation
     * dialog, and submitData does nothing.
     */
    boolean isSubmit = false;
    /**
     * Index of the first page found unanswered by onAnswer; the verify dialog's continue button
     * jumps to it.
     */
    int noAnswerIndex = 0;
    /**
     * Copied from the courseware entity. When it is 1, a failed forced submit in a live class is
     * treated as the teacher having ended answering.
     */
    int isAnswer = 0;
    /**
     * true: 第一次调ai校正接口
     * false: 不是第一次调ai校正接口
     */
    private boolean isFirstAI = true;
    /**
     * One dialog instance shared by showVerifyDialog and showBackDialog. Whichever runs first
     * creates it with its own last constructor argument (1 or 2), and later calls reuse it and
     * only reset its texts and listeners.
     */
    ConfirmAlertDialog alertDialog;
    int packageId;
    String pageIds;
    int coursewareId;
    int time;
    /**
     * Kept in seconds: submitFutureCourseWare subtracts it from System.currentTimeMillis() / 1000
     * to get answerTimeDuration.
     */
    long startDoTime;
    String interactId;
    /**
     * Receives every lifecycle event of this pager: load start and success, load failure, submit
     * request, success and failure, and close.
     */
    AiCourseWareBll.AiCourseWareBack aiCourseWareBack;
    /**
     * Sends both the AI judge request and the final submit; it is null until setLiveHttpAction is
     * called.
     */
    private LiveHttpAction liveHttpAction;
    LiveGetInfo mGetInfo;
    /**
     * H5缓存管理类
     */
    private NewCourseCache newCourseCache;

    /**
     * 播放回播标记
     */
    private boolean isPlayBack;

    /**
     * 回播埋点信息
     */
    LiveAndBackDebug mLiveAndBackDebug;

    /**
     * Every field is assigned before initView and initData run, because initData reads mGetInfo,
     * interactId and isPlayBack to build the cache and choose how keyboard events are handled.
     */
    public AiCourseWareNativePager(Context context, LiveGetInfo getInfo, int packageId, String pageIds, int coursewareId,
                                   int time, String interactionId, AiCourseWareBll.AiCourseWareBack aiCourseWareBack,
                                   Boolean isPlayBack,LiveAndBackDebug liveAndBackDebug) {
        super(context);
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.time = time;
        this.interactId = interactionId;
        mGetInfo = getInfo;
        this.aiCourseWareBack = aiCourseWareBack;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = liveAndBackDebug;
        // mView must be set before initData: in playback, initData looks up the keyboard panel
        // inside mView.
        mView = initView();
        initData();
    }

    /**
     * initView 加载试题布局
     *
     * @return android.view.View
     */
    @Override
    public View initView() {
        // Inflates the courseware page and finds its views; the control-button views are found
        // only after their layout is inflated into rlCourseControl.
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_ai, null);
        //课件容器  关闭按钮
        rlCourseContent = view.findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = view.findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = view.findViewById(R.id.iv_live_business_future_course_close);
        //控制按钮
        rlCourseControl = view.findViewById(R.id.rl_livevideo_new_course_control);
        //加载 加载失败状态
        rlWebViewLoad = view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = view.findViewById(R.id.ll_live_business_future_course_load_fail);
        //加载失败重试按钮
        btCourseReload = view.findViewById(R.id.bt_live_business_future_course_fail_reload);
        svSubjectWeb = view.findViewById(R.id.sv_livevideo_web);

        // The control layout must be inflated into rlCourseControl before the button lookups
        // below, since those ids exist only in that layout.
        LayoutInflater.from(mContext).inflate(R.layout.page_livevideo_h5_future_courseware_control, rlCourseControl);
        tvCourseNum = view.findViewById(R.id.tv_livevideo_new_course_num);
        btCoursePre = view.findViewById(R.id.bt_livevideo_new_course_pre);
        btCourseNext = view.findViewById(R.id.bt_livevideo_new_course_next);
        btCourseSubmit = view.findViewById(R.id.bt_livevideo_new_course_submit);
        rlStartLottieAi = view.findViewById(R.id.rl_start_lottie_ai);
        lavStartDo = view.findViewById(R.id.lav_start_do_ai);
        // Records when the view attaches and logs how long it stayed attached when it detaches.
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

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * Precondition: the entity's page list is not empty, because the first page's ratio and
     * preview path are read by index 0. newCourseCache must already exist, which initData
     * guarantees. The right margin depends on whether the first page is 4:3.
     */
    public void loadCourseWare(CourseWarePageEntity courseWarePageEntity) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo,BusinessLiveUtil.isCourseSize4_3(courseWarePageEntity.getPageList().get(0).getRatio()));
        params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        params.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        rlCourseContent.setLayoutParams(params);
        List<CourseWarePageEntity.PageListBean> pageList = courseWarePageEntity.getPageList();
        isAnswer = courseWarePageEntity.getIsAnswer();
        pageListInfo = pageList;
        // A source of 1 turns the control bar on. Other values leave showControl as it was, which
        // is false unless an earlier call set it.
        if (courseWarePageEntity.getSource() == 1) {
            showControl = true;
        }
        showControl();
        currentIndex = 0;
        setNum(currentIndex + 1);
        mLogtf.addCommon("loadUrl", "" + pageListInfo.get(currentIndex).getPreviewPath());
        aiCourseWareBack.getCourseWareSuccess();
        aiCourseWareBack.beginLoadCourseWare();
        loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        int loadState = newCourseCache.loadCourseWareUrl(pageListInfo.get(currentIndex).getPreviewPath());
        // The cache reports 0 for local resources and 1 for network; both set ispreload. Any other
        // state clears it, which also leaves the 20-second timeout unarmed.
        if (loadState == 0) {
            ispreload = true;
            // 走本地资源
        } else if (loadState == 1) {
            ispreload = true;
            // 走网络
        } else {
            ispreload = false;
        }
        QuestionCacheConfig.debugToast(ispreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        staticWeb.setLoadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        rlWebViewLoad.setVisibility(View.VISIBLE);
        //  开启计时器 如果在20秒内没有加载完成，则停止并重新加载
        if (ispreload) {
            // Removing any pending runnable first keeps a repeated call from leaving two timeouts
            // queued. After 20 000 ms, the runnable stops and reloads the page if it has not
            // reached 100% progress.
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, 20 * 1000L);
        }
    }

    /**
     * Final submit of the AI-judged result. isforce is the hasAnswer value carried through
     * submitAi, so it is 1 only on the forced-submit path. The answer is saved locally through
     * QuestionManager before the request is sent, and is marked submitted only on success. The
     * Integer.valueOf calls throw NumberFormatException if the plan, class, team or student ids
     * are not numeric.
     */
    public void submitFutureCourseWare(int isforce, JsonObject result) {
        aiCourseWareBack.submitScore();
        HashMap<String, Object> params = new HashMap<>();
        params.put("sourceId", 1);//互动来源
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));//直播计划id
        params.put("packageId", packageId);
        params.put("pageIds", pageIds);
        params.put("courseWareId", coursewareId);
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));//班级id
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
        params.put("interactionId", interactId);
        params.put("isForce", isforce);
        params.put("result", result);
        // isPlayback is sent as 1 in playback and 0 in a live class.
        if(isPlayBack){
            params.put("isPlayback",1);
        }else {
            params.put("isPlayback",0);
        }
        // Elapsed answering time in seconds: current epoch seconds minus startDoTime.
        params.put("answerTimeDuration", System.currentTimeMillis() / 1000 - startDoTime);
        String path = mGetInfo.getProperties(127, "submit");
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(new JSONObject(params).toString());
        answerStateEntity.setSubmitUrl(path);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // getsTime is in seconds, so it is multiplied by 1000 for Date and then formatted as a
        // yyyyMMdd day string for the stored answer state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date planDay = new Date(mGetInfo.getsTime() * 1000L);
        answerStateEntity.setPlanDate(simpleDateFormat.format(planDay));
        answerStateEntity.setTestType(119);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        // The interaction id is copied so the success callback can look up the stored answer state
        // it saved.
        String interactionId = interactId;
        long begin = System.currentTimeMillis();
        liveHttpAction.sendJsonPost(path, params, new HttpCallBack(dataLoadEntity, false) {

            /**
             * responseEntity:  服务端返回的数据
             */
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the close button is shown again, because onProgressChanged hid it,
                // and the overlay that submitAi showed is removed.
                isSubmit = true;
                ivWebViewClose.setVisibility(View.VISIBLE);
                DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                aiCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), isforce, System.currentTimeMillis() - begin);
                // The locally stored state is re-read and saved with isSubmit 1 only if it still
                // exists.
                AnswerStateEntity dbAnswerStateEntity = QuestionManager.getInstance().getAnswerState(interactionId);
                if (dbAnswerStateEntity != null) {
                    dbAnswerStateEntity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(dbAnswerStateEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A forced submit that fails for an answerable live question closes the page with
                // a teacher-ended toast; any other failure shows the server message. Both paths
                // report submitFail.
                if (isforce == 1 && isAnswer == 1 && !isPlayBack) {
                    aiCourseWareBack.onH5ResultClose();
                    XesToastUtils.showToast(mContext, "老师已结束作答");
                } else {
                    XesToastUtils.showToast(mContext, msg);
                }
                aiCourseWareBack.submitFail();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isforce == 1 && isAnswer == 1 && !isPlayBack) {
                    aiCourseWareBack.onH5ResultClose();
                    XesToastUtils.showToast(mContext, "老师已结束作答");
                } else {
                    XesToastUtils.showToast(mContext, responseEntity.getErrorMsg());
                }
                aiCourseWareBack.submitFail();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        pageListInfo = new ArrayList<>();
        newCourseCache = new NewCourseCache(mContext,mGetInfo.getId(),interactId,isPlayBack?mGetInfo.getsTime():0);
        addJavascriptInterface();
        wvSubjectWeb.getSettings().setLoadWithOverviewMode(false);
        wvSubjectWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mKeyboardListener = this::onKeyboardShowing;
        // In playback, keyboard changes come from KeyboardUtil.attach on the panel layout; in a
        // live class, a listener is registered and later removed in destroy.
        if (isPlayBack){
            KPSwitchFSPanelLinearLayout panelLayout = (KPSwitchFSPanelLinearLayout) mView.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.v_livevideo_question_content_bord);
            KeyboardUtil.attach((Activity) mContext, panelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    AiCourseWareNativePager.this.onKeyboardShowing(isShowing);
                }
            });
        }else {
            KeyboardUtil.registKeyboardShowingListener(mKeyboardListener);
        }
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // After the page has finished loading, any console message containing
                // "sendToCourseware" is reported as a caught exception.
                if(isLoadComplete) {
                    String msg = consoleMessage.message() + "";
                    if (msg.contains("sendToCourseware")) {
                        LiveCrashReport.postCatchedException(new Exception());
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                // Lets the cache map console messages to local files.
                return newCourseCache.onConsoleMessage(wvSubjectWeb,consoleMessage);
            }
        });
        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        // The same client is also the cache's OnHttpCode, so HTTP codes reported by the cache
        // reach loadCourseWareFail through onReceivedHttpError.
        newCourseCache.setOnHttpCode(courseWebViewClient);
        wvSubjectWeb.setWebViewClient(courseWebViewClient);
        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String where, String source, JSONObject data, String send) {
                try {
                    // A message without "type" throws JSONException and is reported. Types other
                    // than "answer" and "loadComplete" are ignored.
                    String type = data.getString("type");
                    if ("answer".equals(type)) {//学生答案
                        onAnswer(data);
                    } else if ("loadComplete".equals(type)) {//加载完成
                        onLoadComplete(where, data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(AiCourseWareNativePager.this.TAG, e);
                }
            }
        });
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        //上一题按钮
        btCoursePre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both navigation buttons stay disabled until setViewEnable runs, either from
                // onAnswer when there is no adjacent page or from onLoadComplete after the new
                // page loads. This blocks a second request while one is pending.
                getAnswerType = 1;
                btCoursePre.setEnabled(false);
                btCourseNext.setEnabled(false);
                sendAnswer();
            }
        });
        //下一题按钮
        btCourseNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAnswerType = 2;
                btCoursePre.setEnabled(false);
                btCourseNext.setEnabled(false);
                sendAnswer();
            }
        });
        //提交按钮
        btCourseSubmit.setOnClickListener(new OnUnDoubleClickListener(1000) {
            @Override
            public void onUnDoubleClick(View v) {
                // The button does not submit by itself. It asks the page for its answer, and
                // onAnswer with type 3 runs the unanswered check before submitAi.
                getAnswerType = 3;
                aiCourseWareBack.submit();
                sendAnswer();
            }
        });
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event logs "2" after a submit, "0" when the load-failure panel is
                // showing, and "1" otherwise; before a submit it asks for confirmation first.
                if (isSubmit) {
                    aiCourseWareBack.onH5ResultClose();
                    AiCourseWareSnoLog.snoClose(mLiveAndBackDebug,interactId,"2");
                } else {
                    showBackDialog();
                    if (rlWebViewLoadFail.getVisibility() == View.VISIBLE){
                        AiCourseWareSnoLog.snoClose(mLiveAndBackDebug,interactId,"0");
                    }else {
                        AiCourseWareSnoLog.snoClose(mLiveAndBackDebug,interactId,"1");
                    }
                }
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared so the reload runs the index and script through the cache
                // interceptors again.
                addJs = false;
                loadJs = false;
                wvSubjectWeb.reload();
                rlWebViewLoad.setVisibility(View.VISIBLE);
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the page for the current answers with a "getAnswer" message. Judge pages add is_judge
     * 1. The reply arrives later through the bridge as an "answer" message, and onAnswer reads
     * getAnswerType at that time, so callers set it first.
     */
    private void sendAnswer() {
        //通过交互给h5发送消息
        JSONObject sendToCourseware = new JSONObject();
        try {
            sendToCourseware.put("type", "getAnswer");
            JSONObject data = new JSONObject();
            if (currentIndex >= 0 && currentIndex < pageListInfo.size() && pageListInfo.get(currentIndex).getIsJudge() == 1) {
                data.put("is_judge", 1);
            }
            sendToCourseware.put("data", data);
            // The protocol argument is the current page's version as given by getProtocal.
            staticWeb.sendToCourseware(sendToCourseware, "*", getProtocal());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("sendAnswer" + getAnswerType, e);
        }
    }

    /**
     * Cancels the load timeout, dismisses any open dialog, destroys the WebView and removes the
     * keyboard listener. No bridge or timeout work for this pager should run after this.
     */
    public void destroy() {
        mLogtf.d("destroy:isSubmit=" + isSubmit);
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        wvSubjectWeb.destroy();
        KeyboardUtil.unRegistKeyboardShowingListener(mKeyboardListener);
    }

    /**
     * Forced submit: type 4 makes onAnswer skip the unanswered check and call submitAi(1). An open
     * verify or back dialog is dismissed first. Nothing is sent once isSubmit is true.
     */
    public void submitData() {
        // 强制提交
        getAnswerType = 4;
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (!isSubmit) {
            aiCourseWareBack.submit();
            sendAnswer();
        }
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        newCourseCache.onProgressChanged(newProgress);
        if(newProgress == 100){
            isLoadComplete = true;
            rlWebViewLoad.setVisibility(View.GONE);
            rlWebViewLoadFail.setVisibility(View.GONE);
            ivWebViewClose.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (aiCourseWareBack != null) {
            aiCourseWareBack.loadCourseWareFail(ispreload,description);
        }
    }

    /**
     * Called from the H5 bridge, so the work is posted to the main handler before it touches
     * pageListInfo or views. The answer is stored on the current page. Unless this is a forced
     * submit (getAnswerType 4), every page is checked for unanswered questions. A page counts as
     * unanswered when its answer content is null, an entry has an empty "userAnswerContent" array,
     * or any answer has an empty "text". For example, with 3 pages where page 1 is null,
     * noAnswerIndex becomes 1 and the verify dialog is shown. If no page is unanswered,
     * submitAi(0) runs. Previous and next (getAnswerType 1 and 2) load the adjacent page instead.
     */
    private void onAnswer(JSONObject data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        // If "data" is missing or is not an array, the error is logged and the
                        // navigation or check below still runs on the answers stored earlier.
                        JSONArray userAnswerContent = data.getJSONArray("data");
                        pageListInfo.get(currentIndex).setUserAnswerContent(userAnswerContent);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    mLogtf.e("onAnswer", e);
                }
                if (getAnswerType == 1 || getAnswerType == 2) {
                    // Going back from page 0 gives -1 and going forward from the last page gives
                    // size; both fail the range check, and setViewEnable re-enables the buttons
                    // without loading anything.
                    int nextIndex = getAnswerType == 1 ? currentIndex - 1 : currentIndex + 1;
                    if (nextIndex >= 0 && nextIndex < pageListInfo.size()) {
                        currentIndex = nextIndex;
                        loadCurrentPage();
                    } else {
                        setViewEnable("onAnswer");
                    }
                } else if (getAnswerType == 4) {
                    // 强制提交，不检查未答题目
                    submitAi(1);
                } else {
                    noAnswerIndex = 0;
                    boolean toastAnswer = false;
                    for (int i = 0; i < pageListInfo.size(); i++) {
                        JSONArray userAnswerContent = pageListInfo.get(i).getUserAnswerContent();
                        if (userAnswerContent == null) {
                            noAnswerIndex = i;
                            toastAnswer = true;
                            break;
                        }
                        for (int j = 0; j < userAnswerContent.length(); j++) {
                            try {
                                JSONObject jsonObject = userAnswerContent.getJSONObject(j);
                                JSONArray jsonArray = jsonObject.getJSONArray("userAnswerContent");
                                if (jsonArray.length() == 0) {
                                    noAnswerIndex = i;
                                    toastAnswer = true;
                                    break;
                                } else {
                                    boolean hasNoAnswer = false;
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject answerObject = jsonArray.getJSONObject(k);
                                        // optString returns "" when "text" is missing, so an
                                        // answer object with no text counts as unanswered.
                                        String textAnswer = answerObject.optString("text");
                                        if (XesStringUtils.isEmpty(textAnswer)) {
                                            noAnswerIndex = i;
                                            toastAnswer = true;
                                            hasNoAnswer = true;
                                            break;
                                        }
                                    }
                                    if (hasNoAnswer) {
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(AiCourseWareNativePager.this.TAG, e);
                                mLogtf.e("onAnswer", e);
                            }
                        }
                        if (toastAnswer) {
                            break;
                        }
                    }
                    if (toastAnswer){
                        showVerifyDialog();
                    } else {
                        submitAi(0);
                    }
                }
            }
        });
    }

    /**
     * ai处理
     * @param hasAnswer 传给ai判题接口的hasAnswer值
     */
    private void submitAi(int hasAnswer) {
        // Builds the judge request from the first page only, and from only the first entry of its
        // answers. Spaces are stripped from each answer text, so "a b" becomes "ab". An empty user
        // or right answer array is replaced by a single placeholder object with empty strings. The
        // result is keyed by the first page's id. With no pages, no answers or a JSON error,
        // testInfo is never added, so "{}" is sent.
        JSONObject testInfos = new JSONObject();
        JSONObject testInfo = new JSONObject();
        if (pageListInfo.size() > 0) {
            JSONArray userAnswerContent = pageListInfo.get(0).getUserAnswerContent();
            if (userAnswerContent != null && userAnswerContent.length() > 0) {
                try {
                    JSONObject jsonObject = userAnswerContent.getJSONObject(0);
                    JSONArray userAnswerArray = jsonObject.getJSONArray("userAnswerContent");
                    JSONArray rightAnswerArray = jsonObject.getJSONArray("rightAnswerContent");
                    if (userAnswerArray != null && userAnswerArray.length() != 0) {
                        for (int i = 0; i < userAnswerArray.length(); i++) {
                            JSONObject answerObject = userAnswerArray.getJSONObject(i);
                            String textAnswer = answerObject.optString("text");
                            if (textAnswer != null) {
                                // Removing and re-adding "text" replaces the value in place with
                                // the space-free string.
                                textAnswer = textAnswer.replaceAll(" ", "");
                                answerObject.remove("text");
                                answerObject.put("text", textAnswer);
                            }
                        }
                    } else {
                        userAnswerArray = new JSONArray();
                        JSONObject answerEmpty = new JSONObject();
                        answerEmpty.put("id", "");
                        answerEmpty.put("text", "");
                        answerEmpty.put("score", "");
                        answerEmpty.put("scoreKey", "");
                        userAnswerArray.put(answerEmpty);
                    }
                    if (rightAnswerArray == null || rightAnswerArray.length() == 0) {
                        rightAnswerArray = new JSONArray();
                        JSONObject rightEmpty = new JSONObject();
                        rightEmpty.put("text", "");
                        rightEmpty.put("score", "");
                        rightEmpty.put("scoreKey", "");
                        rightAnswerArray.put(rightEmpty);
                    }
                    testInfo.put("userid", LiveAppUserInfo.getInstance().getStuId());
                    testInfo.put("hasAnswer", hasAnswer);
                    testInfo.put("liveId", mGetInfo.getId() + "");
                    testInfo.put("gradeType", Integer.parseInt(LiveAppUserInfo.getInstance().getGradeCode()));
                    testInfo.put("deviceid", 8);
                    testInfo.put("totalScore", 0);
                    testInfo.put("maxScore", jsonObject.optInt("maxScore"));
                    testInfo.put("lostReason", "");
                    testInfo.put("rightAnswerContent", rightAnswerArray);
                    testInfo.put("userAnswerContent", userAnswerArray);
                    // This put runs last, so if any earlier step throws, testInfos stays empty.
                    testInfos.put(String.valueOf(pageListInfo.get(0).getId()), testInfo);
                } catch (JSONException e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    mLogtf.e("submit", e);
                }
            }
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("testInfos", testInfos.toString());
        // The loading overlay is shown here and hidden by the callback; the hasAnswer value
        // travels on to become isForce of the final submit.
        String url = mGetInfo.getProperties(127, "aiJudge");
        DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.beginLoading());
        aiCourseWareBack.submitRequest();
        liveHttpAction.sendPostDefault(url, httpRequestParams, new AiHttpCallBack(hasAnswer));
    }

    /**
     * Handles the AI judge reply. On success it passes the judged entry on to
     * submitFutureCourseWare; on a network failure it retries submitAi once.
     */
    class AiHttpCallBack extends HttpCallBack {

        private int isforce;

        AiHttpCallBack(int isforce) {
            super(false);
            this.isforce = isforce;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            // The judged entry is looked up by the first page's id; if it is absent, an empty
            // object is submitted instead. It is converted to a Gson JsonObject because
            // submitFutureCourseWare sends it as the "result" parameter.
            JSONObject o = (JSONObject) responseEntity.getJsonObject();
            JSONObject jsonObject = new JSONObject();
            if (pageListInfo.size() > 0) {
                if (o.has(String.valueOf(pageListInfo.get(0).getId()))) {
                    jsonObject = o.getJSONObject(String.valueOf(pageListInfo.get(0).getId()));
                }
                Gson gson = new Gson();
                JsonObject params = gson.fromJson(jsonObject.toString(), JsonObject.class);
                submitFutureCourseWare(isforce, params);
            }
        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            super.onPmFailure(error, msg);
            // The first failure retries with the same hasAnswer value. isFirstAI is only ever
            // cleared, so any later failure on this pager hides the overlay, shows the message and
            // reports submitFail.
            if (isFirstAI) {
                isFirstAI = false;
                submitAi(isforce);
            } else {
                DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
                XesToastUtils.showToast(mContext, msg);
                aiCourseWareBack.submitFail();
            }
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            super.onPmError(responseEntity);
            // A server-side error hides the overlay and asks the student to refresh and answer
            // again.
            DataLoadManager.newInstance().loadDataStyle((Activity) mContext, dataLoadEntity.webDataSuccess());
            XesToastUtils.showToast(mContext, "提交失败，请刷新后重新作答");
        }
    }
    /**
     * Armed by loadCourseWare only when cache resources are used. If the page has not reached 100%
     * by then, it marks the timeout, stops and reloads the WebView so cache interception is
     * bypassed, and keeps the failure panel hidden.
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isLoadComplete){
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Runs when the page reports "loadComplete". It ends the load monitor started in loadUrl,
     * restores saved answers, sends course info and re-enables the controls on the main thread.
     */
    private void onLoadComplete(String where, JSONObject data) {
        mLogtf.d("onLoadComplete:where=" + where + ",currentIndex=" + currentIndex);
        XesMonitor.endMonitor("interactQueLoad",new XesMonitorConfig().addCpu().addMem().addFps(mView));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 4:3课件、无控制按钮且非半身直播时播放开始答题动画
                if (BusinessLiveUtil.isCourseSize4_3(pageListInfo.get(0).getRatio()) && !showControl && !mGetInfo.isHalfBodyLive()) {
                    startDoLottie();
                }
                // Saved answers are restored only when the message came through postMessage, and
                // only for a page that was answered before.
                if ("postMessage".equals(where)) {
                    aiCourseWareBack.loadCourseWareSuccess(ispreload);
                    JSONObject sendToCourseware = new JSONObject();
                    if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                        if (pageListInfo.get(currentIndex).getIsJudge() == 1) {//判题
                            JSONArray jarray = pageListInfo.get(currentIndex).getUserAnswerContent();
                            if (jarray != null) {
                                try {
                                    JSONArray strings = new JSONArray();
                                    JSONObject array = null;
                                    for (int i = 0; i < jarray.length(); i++) {
                                        array = jarray.getJSONObject(i);
                                        // getJSONArray throws if an entry has no
                                        // userAnswerContent, which aborts the whole restore. For a
                                        // missing testId or type, opt returns null, and put with
                                        // null removes that key.
                                        array.put("userAnswerContent", array.getJSONArray("userAnswerContent"));
                                        array.put("testId", array.opt("testId"));
                                        array.put("type", array.opt("type"));
                                        strings.put(array);
                                    }
                                    if (strings.length() > 0) {
                                        sendToCourseware.put("type", "lookAnswerStatus");
                                        JSONObject data = new JSONObject();
                                        data.put("isCanAnswer", 1);
                                        data.put("is_judge", 1);
                                        data.put("userAnswerContent", strings);
                                        sendToCourseware.put("data", data);
                                        staticWeb.sendToCourseware(sendToCourseware, "*", getProtocal());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LiveCrashReport.postCatchedException(AiCourseWareNativePager.this.TAG, e);
                                    mLogtf.e("onLoadComplete", e);
                                }
                            }
                        } else {
                            JSONArray jarray = pageListInfo.get(currentIndex).getUserAnswerContent();
                            if (jarray != null) {
                                try {
                                    // Non-judge pages restore only the first entry's answers, and
                                    // only when that array is non-empty.
                                    JSONArray userAnswerContent = jarray.getJSONObject(0).getJSONArray("userAnswerContent");
                                    if (userAnswerContent.length() > 0) {
                                        sendToCourseware.put("type", "lookAnswerStatus");
                                        JSONObject data = new JSONObject();
                                        data.put("isCanAnswer", 1);
                                        data.put("userAnswerContent", userAnswerContent);
                                        sendToCourseware.put("data", data);
                                        staticWeb.sendToCourseware(sendToCourseware, "*", getProtocal());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LiveCrashReport.postCatchedException(AiCourseWareNativePager.this.TAG, e);
                                    mLogtf.e("onLoadComplete", e);
                                }
                            }
                        }
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Course info with the live id and student id is sent after every load
                    // complete, whatever the message source.
                    jsonObject.put("type", "courseInfo");
                    JSONObject data = new JSONObject();
                    data.put("liveId", mGetInfo.getId());
                    data.put("userId", LiveAppUserInfo.getInstance().getStuId());
                    jsonObject.put("data", data);
                    staticWeb.sendToCourseware(jsonObject, "*", getProtocal());
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(AiCourseWareNativePager.this.TAG, e);
                    mLogtf.e("onLoadComplete", e);
                }
                setViewEnable("onLoadComplete");
            }
        });
    }

    /**
     * With the control bar on and a single page, previous and next are hidden and submit is shown
     * straight away. Otherwise each button keeps its layout visibility until setViewEnable runs.
     */
    private void showControl() {
        if (showControl) {
            rlCourseControl.setVisibility(View.VISIBLE);
            if (1 == pageListInfo.size()) {
                btCoursePre.setVisibility(View.GONE);
                btCourseNext.setVisibility(View.GONE);
                btCourseSubmit.setVisibility(View.VISIBLE);
            }
        } else {
            rlCourseControl.setVisibility(View.GONE);
        }
    }

    private void setNum(int currentNum) {
        // For example, currentIndex 1 with three pages shows "2 / 3".
        tvCourseNum.setText(currentNum + " / " + pageListInfo.size());
    }

    /**
     * Sets the navigation buttons for currentIndex, and only when the control bar is shown.
     */
    private void setViewEnable(String where) {
        mLogtf.d("setViewEnable:currentIndex=" + currentIndex + ",showControl=" + showControl);
        if (showControl) {
            // Going back hides submit. It reappears only on reaching the last page or through
            // showControl for a single-page courseware.
            if (getAnswerType == 1) {
                btCourseSubmit.setVisibility(View.GONE);
            }

            // On page 0 previous is disabled and next is shown and enabled. On the last page next
            // is hidden, submit is shown and previous is enabled. Any page between enables both.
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
     * The cancel button, labelled as confirm-submit, sends what is there with submitAi(0). The
     * verify button, labelled as continue, jumps to the first unanswered page unless it is already
     * showing and hides submit while the student goes on.
     */
    private void showVerifyDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("您还有题目未答完，加油完成吧");
        alertDialog.setVerifyShowText("继续作答");
        alertDialog.setCancelShowText("确认提交");
        alertDialog.showDialog();
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAi(0);
            }
        });
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancelDialog();
                if (currentIndex == noAnswerIndex) {
                    return;
                }
                currentIndex = noAnswerIndex;
                btCourseSubmit.setVisibility(View.GONE);
                if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                    loadCurrentPage();
                }
            }
        });
    }

    /**
     * Loads the page at currentIndex, as a previous/next answer or the verify dialog's jump does.
     */
    private void loadCurrentPage() {
        setNum(currentIndex + 1);
        // The interception flags are cleared so the new page's index and script are served through
        // the cache again.
        addJs = false;
        loadJs = false;
        aiCourseWareBack.getCourseWareSuccess();
        aiCourseWareBack.beginLoadCourseWare();
        loadUrl(pageListInfo.get(currentIndex).getPreviewPath());
        rlWebViewLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the monitor that onLoadComplete ends. Versions that are empty, "0" or "1" load the
     * URL unchanged. Any other version adds cw_platform=android with "&" or "?", so
     * "a/index.html?id=5" becomes "a/index.html?id=5&cw_platform=android".
     */
    private void loadUrl(String url) {
        XesMonitor.startMonitor("interactQueLoad",new XesMonitorConfig().addCpu().addMem().addFps(mView));
        if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0",getProtocal()) || TextUtils.equals("1",getProtocal())) {
            wvSubjectWeb.loadUrl(url);
        } else if (url.contains("?")) {
            wvSubjectWeb.loadUrl(url + "&cw_platform=android");
        } else {
            wvSubjectWeb.loadUrl(url + "?cw_platform=android");
        }
    }

    /**
     * Exit confirmation: verify closes the courseware through onH5ResultClose, and cancel only
     * dismisses the dialog.
     */
    private void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    2);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("确定退出课件？","先退出再进入直播间，可以重新加载该题目");
        alertDialog.setVerifyShowText("退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aiCourseWareBack.onH5ResultClose();
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancelDialog();
            }
        });
    }

    /**
     * Returns the current page's version as text, or "1" when currentIndex is out of range (for
     * example before pages are loaded), which selects the plain load and cache-interception path.
     */
    private String getProtocal() {
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return String.valueOf(pageListInfo.get(currentIndex).getVersion());
        }
        return "1";
    }

    private KeyboardUtil.OnKeyboardShowingListener mKeyboardListener;

    /**
     * The scroll to the bottom is posted so it runs after layout. When shown, the bottom margin is
     * the valid panel height minus the layout bottom margin, so a panel of 800 with a margin of 60
     * gives 740. When hidden it is 0. Layout params are only reapplied when the value changes.
     */
    public void onKeyboardShowing(boolean isShowing) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) svSubjectWeb.getLayoutParams();
        svSubjectWeb.post(new Runnable() {
            @Override
            public void run() {
                svSubjectWeb.fullScroll(View.FOCUS_DOWN);
            }
        });
        int keyboardSpace = 0;
        if (isShowing) {
            keyboardSpace = KeyboardUtil.getValidPanelHeight(mContext) - BusinessLiveUtil.getBottomMargin(mGetInfo);
        }
        if (keyboardSpace != params.bottomMargin) {
            params.bottomMargin = keyboardSpace;
            params.setMargins(0, 0, 0, keyboardSpace);
            LayoutParamsUtil.setViewLayoutParams(svSubjectWeb, params);
        }
    }

    /**
     * Loads the animation JSON and its images from the assets folder. Old listeners are removed
     * first so repeated plays do not stack end handlers, and the overlay is hidden when the
     * animation ends.
     */
    private void startDoLottie() {
        rlStartLottieAi.setVisibility(View.VISIBLE);
        final LottieEffectInfo bubbleEffectInfo =
                new LottieEffectInfo("live_business_courseware_start_do/images", "live_business_courseware_start_do/data.json");
        String s = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lavStartDo.setAnimationFromJson(s, "courseware_start");
        lavStartDo.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String name = lottieImageAsset.getFileName();
                final String id = lottieImageAsset.getId();
                final int width = lottieImageAsset.getWidth();
                final int height = lottieImageAsset.getHeight();
                return bubbleEffectInfo.fetchBitmapFromAssets(lavStartDo, name, id, width, height, mContext);
            }
        };
        lavStartDo.setImageAssetDelegate(imageAssetDelegate);
        lavStartDo.removeAllAnimatorListeners();
        lavStartDo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlStartLottieAi.setVisibility(View.GONE);
            }
        });
        lavStartDo.playAnimation();
    }

    public void onBack() {
    }

    /**
     * Routes WebView requests through the course cache and turns cache-reported HTTP codes into
     * load-failure callbacks.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            // Index and script interception apply only to page versions that are empty, "0" or
            // "1"; other versions go straight to the generic cache step.
            if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0",getProtocal()) || TextUtils.equals("1",getProtocal())) {
                if (url.contains(".html")) {//index
                    // Only the first .html request of a load uses the index interceptor. If it
                    // returns nothing, loading is stopped through the main handler, because the
                    // WebView is driven from the main thread, and a reload toast is shown.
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
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {//index.js
                    // Every request matching the index script name goes through the script
                    // interceptor, with the same stop-and-toast handling when no response comes
                    // back.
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
            // Requests not answered above, including an index or script request that got no
            // response, fall through to the cache's generic interception unless a timeout has
            // occurred, and otherwise to the default handling.
            if(!isLoadTimeout) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int httpCode) {
            // Cache-reported codes pass through onReceivedHttpError with an empty description.
            onReceivedHttpError(wvSubjectWeb,url,httpCode,"");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int httpCode, String errorDescription) {
            if(aiCourseWareBack != null) {
                aiCourseWareBack.loadCourseWareFail(ispreload,errorDescription);
            }
        }
        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String msg) {
        }
    }

    interface PreLoad {
        void onError();

        void onStart();

        void onStop();
    }

}
