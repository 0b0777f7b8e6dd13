/*
 * Hosts an interactive experiment courseware in an X5 WebView inside a live room. During
 * construction it asks the presenter for experiment info and builds an exam URL and a practice URL
 * from it. It then either loads the exam page or, when the experiment was already answered, opens
 * a bundled local result page. Page scripts call back through a bridge registered as "xesApp", and
 * its event codes drive the loading view, the timer, submission, practice mode and hiding the
 * report. Submitting goes from the button or submitData, as a bridge message, to the page, back as
 * event 5, to the presenter's submitResult and then to showResult, with the flags currentMode,
 * onSubmit, resultLoaded and isForceSubmit shared along the way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livevideo.event.NbCourseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbCacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbJsBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TimeCountTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * NOBOOK 实验课件页面
 */
public class NbExperimentX5Pager extends BaseWebviewX5Pager implements INbExperimentView, View.OnClickListener {
    /**
     * shouldInterceptRequest treats any request URL that contains this substring, or ".html", as a
     * candidate for index-page interception.
     */
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "exam-phy-player.nobook.com";// 课件判定标识
    /**
     * currentMode starts as MODE_EXAM and only becomes MODE_TEST on bridge event 7. endTestMode
     * and submitData switch it back.
     */
    private static final int MODE_TEST = 0;// 练习模式
    private static final int MODE_EXAM = 1;// 考试模式
    /**
     * While refreshTimes is below this value, the interceptor asks the cache manager for
     * resources. The confirmed refresh that brings the count to 2 also clears the WebView cache,
     * so from then on requests reach the network.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2;//尝试加载离线资源的次数


    private LinearLayout llCtrContainer;// 控制按钮容器
    private RelativeLayout rlCtrMain;// 按钮主体容器
    private TimeCountTextView tvTime;// 时间文本
    private TextView tvTitle;// 标题文本
    private Button btnSubmit;// 提交/状态文本
    private ImageView ivClipBtn, ivRefresh, ivBack;// 控制按钮隐藏/显示,刷新
    private View webViewContainer;
    /**
     * onSubmit blocks a second exam submit while one is in flight, and is cleared by bridge events
     * 1 and 4 and by every upload callback. resultLoaded is true while the result page is the
     * loaded content.
     */
    private boolean onSubmit, resultLoaded;// 标识已提交，查看实验报告
    private boolean isFresh;
    private NbJsBridge mJsProvider;
    private int refreshTimes;
    private NbCacheManager newCourseCache;
    /**
     * Set by the interceptor on each request: true on a cache hit, false on fall-through. It
     * therefore reflects the most recent request when event 1 reads it for logging.
     */
    private boolean ispreload;
    private long loadingStartTime;

    private INbCourseWarePresenter mPresenter;
    private String mLiveId = "";
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * When false, the next matching HTML request is served by the cache manager's index
     * interception. reloadUrl and intoTestMode reset it; showResult sets it so the local result
     * page is not intercepted.
     */
    private boolean jsInserted = false;
    private Context context;
    /**
     * Start point for the load time that event 1 logs in exam mode. reloadUrl and LoadNbCourseWare
     * set it just before loading the exam URL.
     */
    private long starLoadTime;
    private DLLogger iLiveLogger;
    /**
     * Makes the timer start only on the first load event of a page. intoTestMode clears it so
     * practice starts the timer again.
     */
    private boolean nbLoaded;
    /**
     * Parsed submit response. A non-null value makes the detach listener push achievement updates.
     */
    private NbAnswerResult result;
    /**
     * Set once, by the first submitData call. After that showResult sends force=1 and testMode=0,
     * and the upload sends 1 as its force flag.
     */
    private boolean isForceSubmit = false;//是否强制提交
    private int correctNum;//正确数量
    private int answerTime;//做了多久题目
    private int currentMode = MODE_EXAM;//当前模式
    /**
     * Set once practice has ended. It makes showResult send testMode=0 even when the submit was
     * not forced.
     */
    private boolean testModEntered;

    /**
     * Sent as the exam_sn parameter inside every submit message.
     */
    String EXAM_SN = "wangxiao";
    /**
     * Message type the page receives for a submit request.
     */
    String NOBOOK_SUBMIT = "nobook.submit";

    /**
     * Both URLs stay null until the info request succeeds. They differ only in the trailing isexam
     * flag, 1 for the exam and 0 for practice.
     */
    private String nbExamUrl;
    private String nbTestModeUrl;

    /**
     * Shared entity: LoadNbCourseWare copies fetched fields into it, and showResult, logging and
     * the cache manager read from it.
     */
    private final NbExperimentEntity mCourseWareEntity;//新课件测试对象

    /**
     * The info request starts inside this constructor through initNbData, so its callbacks may
     * arrive any time afterwards. initWebView runs first because initNbData configures
     * wvSubjectWeb.
     */
    public NbExperimentX5Pager(ILiveRoomProvider liveRoomProvider, NbExperimentEntity nbExperimentEntity,
                               INbCourseWarePresenter presenter) {
        super(liveRoomProvider.getWeakRefContext().get());
        this.mILiveRoomProvider = liveRoomProvider;
        this.iLiveLogger = mILiveRoomProvider.getDLLogger();
        this.mCourseWareEntity = nbExperimentEntity;
        this.mPresenter = presenter;
        initWebView();
        setErrorTip("实验加载失败，请重试");
        setLoadTip("实验正在加载，请稍候");
        initNbData();
    }

    @Override
    public String getUrl() {
        // Returns null until the info request has built the exam URL.
        return nbExamUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_nb_experiment_new;
    }

    @Override
    public void initViews() {
        // All four controls are routed to onClick. The empty prefix makes the timer show only its
        // time value.
        super.initViews();
        llCtrContainer = findViewById(R.id.live_business_nb_ll_ctr_contianer);
        rlCtrMain = findViewById(R.id.live_business_nb_rl_ctr_main);
        tvTime = findViewById(R.id.live_business_nb_tv_time);
        tvTime.setTimePrefixStr("");
        tvTitle = findViewById(R.id.live_business_nb_tv_title);
        btnSubmit = findViewById(R.id.live_business_nb_btn_state);
        ivClipBtn = findViewById(R.id.live_business_nb_iv_clip);
        ivClipBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivRefresh = findViewById(R.id.live_business_nb_iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        webViewContainer = findViewById(R.id.rl_livevideo_subject_web);
        ivBack = findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);
        initListener();
    }

    /**
     * Fires achievement updates each time the web container leaves the window after a successful
     * submit. Before a submit result exists nothing is sent.
     */
    public void initListener() {
        webViewContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (result != null) {
                    updateAchievement();
                }
            }
        });
    }

    /**
     * @描述 更新成就值
     */
    private void updateAchievement() {
        AchievementEntity achievementEntity = new AchievementEntity();
        achievementEntity.setContiRights(result.getContRights());
        achievementEntity.setEffectLevel(result.getEffectLevel());
        achievementEntity.setRightLabel(result.getRightLabel());
        achievementEntity.setGold(result.getTotalGold());
        if (result.getTotalGold() > 0) {
            AchieveEventBridge.achieveGoldFly(this.getClass(), 69, result.getTotalGold());
        }
        AchieveEventBridge.achieveUpdate(this.getClass(), 69, achievementEntity);

    }

    /**
     * On the result page it reloads the report at once, with no dialog. Otherwise a confirmed
     * reload counts refreshes while an exam URL exists: the first keeps the cache, the second
     * switches the WebView to the NORMAL strategy and clears its cache, and a third changes
     * nothing more.
     */
    private void performRefreshClick() {
        if (resultLoaded) {// 已是结果页，重新加载结果页
            showResult();
        } else { // 确认后重新加载实验
            isFresh = true;
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(nbExamUrl)) {
                        refreshTimes++;
                        // Together with the interceptor's refreshTimes check, this makes the
                        // second confirmed refresh bypass both the cache manager and the WebView
                        // cache.
                        if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES && wvSubjectWeb instanceof CacheWebView) {
                            CacheWebView webView = (CacheWebView) wvSubjectWeb;
                            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                            webView.clearCache();
                        }
                    }
                    reloadUrl();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setDarkStyle();
            dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("确定重新加载吗？", 2).showDialog();
        }
    }

    /**
     * Chooses the action from the button label rather than a flag. "查看实验报告" is set by hideResult
     * and re-shows the report. In exam mode a submit is offered only while none is in flight; in
     * practice mode the button ends practice. In exam mode with onSubmit set, a click does
     * nothing.
     */
    private void preformSubBtnClick() {
        String stateStr = btnSubmit.getText().toString();
        if (stateStr.equals("查看实验报告")) {// 查看实验报告
            webViewContainer.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            ivRefresh.setVisibility(View.VISIBLE);
            llCtrContainer.setVisibility(View.GONE);
        } else {
            if ((currentMode == MODE_EXAM) && !onSubmit) { // 正常考试模式下的提交
                ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
                dialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // onSubmit is set before sending so later clicks are ignored until an
                        // event or callback clears it. Stopping the timer first fixes time_length
                        // at the moment of confirmation.
                        onSubmit = true;
                        tvTime.stop();
                        callNbSubmitMethod(false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.setDarkStyle();
                dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("提交后不能修改，确定提交吗？", 100).showDialog();
            } else if (currentMode == MODE_TEST) {// 练习模式时，点击结束练习
                endTestMode();
            }
        }
    }

    /**
     * @描述 结束练习模式
     */
    private void endTestMode() {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                testModEntered = true;
                currentMode = MODE_EXAM;
                showResult();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setDarkStyle();
        dialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("练习机会只有一次，确定要结束吗？", 100).showDialog();
    }

    /**
     * Builds {type, params: {time_length, exam_sn}} and posts it through the bridge with target
     * "*". time_length is 0 when there is no timer. The page answers through event 5 with the
     * result or event 4 on failure.
     */
    private void callNbSubmitMethod(boolean isForce) {
        if (mJsProvider != null) {
            try {
                JSONObject message = new JSONObject();
                JSONObject params = new JSONObject();
                int current = 0;
                if (tvTime != null) {
                    current = tvTime.getCurrentTime();
                }
                params.put("time_length", current);
                params.put("exam_sn", EXAM_SN);
                message.put("type", NOBOOK_SUBMIT);
                message.put("params", params);
                if (mCourseWareEntity != null) {
                    NbExperimentLog.nbExpriSno_4_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false, current);
                }
                mJsProvider.sendMsg(wvSubjectWeb, message, "*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a result URL on the entity; without one it only shows a toast and leaves the state as
     * it was. With one it hides the controls, stops the timer and loads a bundled HTML page whose
     * query carries the ids, flags and the Base64-encoded result URL.
     */
    private void showResult() {
        if (!TextUtils.isEmpty(mCourseWareEntity.getResultUrl())) {
            llCtrContainer.setVisibility(View.GONE);
            tvTime.stop();
            resultLoaded = true;
            jsInserted = true; // 结果页不再拦截课件首页
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("file:///android_asset/h5_result_page/nbexperiment/index.html");
            stringBuilder.append("?planId=");
            stringBuilder.append(mCourseWareEntity.getPlanId());
            stringBuilder.append("&bizId=");
            stringBuilder.append(mCourseWareEntity.getBizId());
            stringBuilder.append("&stuId=");
            stringBuilder.append(mILiveRoomProvider.getDataStorage().getUserInfo().getId());
            stringBuilder.append("&experimentId=");
            stringBuilder.append(mCourseWareEntity.getExperimentId());
            stringBuilder.append("&isPlayBack=");
            stringBuilder.append(mCourseWareEntity.isPlayback() ? "1" : "0");
            stringBuilder.append("&force=");
            stringBuilder.append(isForceSubmit ? "1" : "0");
            stringBuilder.append("&interactionId=");
            stringBuilder.append(mCourseWareEntity.getInteractId());
            stringBuilder.append("&sourceId=1");
            // Example: not forced and practice never ended gives testMode=1; a forced submit or an
            // ended practice gives testMode=0.
            if (isForceSubmit || testModEntered) {
                stringBuilder.append("&testMode=0");
            } else {
                stringBuilder.append("&testMode=1");
            }
            // Encoded so the full result URL, with its own query characters, travels as a single
            // parameter value. getBytes uses the platform default charset.
            String base64URL = XesBase64Utils.encodeBytes(mCourseWareEntity.getResultUrl().getBytes());
            stringBuilder.append("&url=");
            stringBuilder.append(base64URL);
            wvSubjectWeb.loadUrl(stringBuilder.toString());
            NbExperimentLog.nbExperiReceive(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
        } else {
            XesToastUtils.showToast("实验结果异常，请检查网络并重试");
        }

    }

    @Override
    public void reloadUrl() {
        // Resets jsInserted and resultLoaded so the next page's index request is intercepted again
        // and the report state is cleared.
        showLoadingView();
        llCtrContainer.setVisibility(View.GONE);
        jsInserted = false;
        resultLoaded = false;
        if (currentMode == MODE_EXAM) {
            // With no exam URL yet, it fetches the info again; on success LoadNbCourseWare loads
            // the page itself.
            if (TextUtils.isEmpty(nbExamUrl)) {
                getNbTestInfo();
            } else {
                starLoadTime = System.currentTimeMillis();
                if (mCourseWareEntity != null) {
                    // 发起网络加载
                    NbExperimentLog.nbExpriSno_2_2(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
                }
                loadUrl(nbExamUrl);
            }
        } else {
            loadUrl(nbTestModeUrl);
        }
    }

    @Override
    public void initNbData() {
        // Order matters: the bridge must exist before any page loads, the clients must be
        // installed before the first request so it can be intercepted, and newCourseCache must
        // exist before getNbTestInfo can trigger a load.
        super.initNbData();
        registJsProvider();
        NbWebViewClient webViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(webViewClient);
        wvSubjectWeb.setWebChromeClient(new NbWebChromClient());
        newCourseCache = new NbCacheManager(mContext, mCourseWareEntity, iLiveLogger);
        getNbTestInfo();
        showLoadingView();
    }

    /**
     * JavaScript is enabled and the bridge is exposed as "xesApp" before any load. The app's web
     * UA suffix is appended to the existing user agent string.
     */
    private void registJsProvider() {
        WebSettings settings = wvSubjectWeb.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        mJsProvider = new NbJsBridge();
        mJsProvider.setNbMsgListener(nbMsgListener);
        wvSubjectWeb.addJavascriptInterface(mJsProvider, "xesApp");  // 对于新课件使用
        String userAagent = settings.getUserAgentString() + AppBaseInfo.getWebUa(true);
        settings.setUserAgentString(userAagent);
    }

    /**
     * Handles bridge events from the page; codes not listed are ignored.
     */
    NbJsBridge.NbMsgListener nbMsgListener = new NbJsBridge.NbMsgListener() {
        @Override
        public void onEvent(NbCourseEvent event) {
            switch (event.getEventType()) {
                case 4:// 提交失败
                    if (mCourseWareEntity != null) {
                        NbExperimentLog.nbSubmit(iLiveLogger, false, event.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                    }
                    // Clearing the flag lets the student press submit again after a failed submit.
                    onSubmit = false;
                    String errorMsg = TextUtils.isEmpty(event.getResponseStr()) ? "实验提交失败，请检查网络并重试" : event.getResponseStr();
                    XesToastUtils.showToast(errorMsg);
                    break;
                case 1:// 实验加载完成/答题完成显示倒计时
                    if (mCourseWareEntity != null) {
                        String url = currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                        NbExperimentLog.nbOnLoad(iLiveLogger, event.getResponseStr(), mCourseWareEntity.getInteractId(), url);
                        if (currentMode == MODE_EXAM) { //只在考试模式上报log
                            // Elapsed time since starLoadTime; only the exam page sets that start
                            // value.
                            long loadTime = System.currentTimeMillis() - starLoadTime;
                            NbExperimentLog.nbExpriSno_2_3(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false, ispreload, loadTime, "");
                            NbExperimentLog.nbExpriShow(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), ispreload, false);
                        }
                        QuestionCacheConfig.debugToast(ispreload ? "课件资源：走本地缓存" : "课件资源：走网络");
                    }
                    hideLoadingView();
                    // Also cleared on load, so a reloaded page never stays locked in a submitting
                    // state.
                    onSubmit = false;
                    // Starts the timer once per page; a reload in the same mode does not start it
                    // again.
                    if (!nbLoaded) {
                        tvTime.start();
                        nbLoaded = true;
                    }
                    llCtrContainer.setVisibility(View.VISIBLE);
                    break;
                case 3:// 课件失败
                    if (mCourseWareEntity != null) {
                        String url = currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                        NbExperimentLog.nbError(iLiveLogger, event.getResponseStr(), mCourseWareEntity.getInteractId(), url);
                    }
                    showLoadError();
                    // Hides the WebView so the error view shown by showLoadError is what remains
                    // visible.
                    wvSubjectWeb.setVisibility(View.INVISIBLE);
                    break;
                case 5:// 提交结果返回，上传结果
                    if (mCourseWareEntity != null) {
                        NbExperimentLog.nbSubmit(iLiveLogger, true, event.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                    }
                    upLoadSubmitResult(event.getResponseStr());
                    break;
                case 8:// 报告隐藏
                    hideResult();
                    break;
                case 6:// 重置正确数量
                    correctNum = 0;
                    break;
                case 7:// 开启练习模式
                    // The mode is set before intoTestMode so load, error and reload paths use the
                    // practice URL.
                    currentMode = MODE_TEST;
                    intoTestMode();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks requests in order: the index HTML (once per load), then the injected-script URL (on
     * every match), then the general cache while refreshTimes is below 2, and otherwise passes the
     * request to the base client.
     */
    private class NbWebViewClient extends MyWebViewClient implements OnHttpCode {

        /**
         * Webview也增加本地缓存
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest url) {
            String urlString = url.getUrl() + "";
            if (urlString.contains(NB_COURSE_WARE_URL_KEY_WORD) || urlString.contains(".html")) {
                logger.e("======>X5Pager_InterceptRequest_new:" + urlString);
                // Only the first matching request after a reset goes to index interception; later
                // HTML requests fall through to the checks below. When no cached response exists,
                // loading is stopped through the main handler, a toast is shown, and the method
                // goes on to the later checks.
                if (!jsInserted) {
                    jsInserted = true;
                    // 拦截html
                    WebResourceResponse webResourceResponse = newCourseCache.interceptIndexRequest(view, urlString);
                    logger.d("shouldInterceptRequest:index:url=" + urlString + ",response=null?" + (webResourceResponse == null));
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    } else {
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast("加载失败，请刷新");
                    }
                }
            }
            // Matches on the marker from WebInstertJs on every request, unlike the index check,
            // which runs once per load.
            if (urlString.contains(WebInstertJs.indexStr())) {
                logger.e("======>X5Pager_InterceptRequest_new_insertJs called:");
                // 拦截js请求
                WebResourceResponse webResourceResponse = newCourseCache.interceptJsRequest(view, urlString);
                logger.e("shouldInterceptRequest:js:url=" + urlString + ",response=null?" + (webResourceResponse == null));
                if (webResourceResponse != null) {
                    return webResourceResponse;
                } else {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast("加载失败，请刷新");
                }
            }
            // Cached resources are offered only before the second confirmed refresh, so repeated
            // failures end up loading from the network.
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(view, urlString);
                if (webResourceResponse != null) {
                    ispreload = true;
                    logger.d("shouldInterceptRequest:url=" + urlString);
                    return webResourceResponse;
                }
            }
            // Reached on any cache miss or bypass, so the flag records that this request went to
            // the network.
            ispreload = false;
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int httpCode) {
            // Passes a reported HTTP status to the base error handling with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, httpCode, "");
        }
    }

    private class NbWebChromClient extends MyWebChromeClient {

    }

    /**
     * Hides the loading view before showing the error view; errorView is checked because it may be
     * null.
     */
    private void showLoadError() {
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In playback the presenter closes the experiment. Live with the report loaded, it hides the
     * web content and shows the control bar labelled "查看实验报告". preformSubBtnClick and
     * isResultPagerHide rely on that label. Live with no report loaded, nothing happens.
     */
    private void hideResult() {
        if (mCourseWareEntity.isPlayback()) {
            mPresenter.colseExperitment();
        } else if (resultLoaded) {//非回放时，考试模式显示，练习模式跳过,结果隐藏了
            webViewContainer.setVisibility(View.INVISIBLE);
            llCtrContainer.setVisibility(View.VISIBLE);
            tvTime.stop();
            tvTime.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            ivRefresh.setVisibility(View.GONE);
            btnSubmit.setText("查看实验报告");
        }
    }

    /**
     * Resets the interception, report and timer-start flags so the practice page is handled like a
     * fresh load. Its load event then starts the timer again.
     */
    private void intoTestMode() {
        showLoadingView();
        resultLoaded = false;
        jsInserted = false;
        nbLoaded = false;
        wvSubjectWeb.loadUrl(nbTestModeUrl);
        btnSubmit.setText("结束练习");
        tvTime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        loadingStartTime = System.currentTimeMillis();
    }

    /**
     * result is the raw response string from event 5. answerTime is read from the timer at upload
     * time. On success the answer state is marked submitted and the report is shown. onPmFailure
     * and onPmError also store a retry record; onFailure shows only a toast.
     */
    private void upLoadSubmitResult(String result) {
        if (mPresenter != null) {
            answerTime = tvTime != null ? tvTime.getCurrentTime() : 0;
            long starttime = System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_4_2(iLiveLogger,
                    mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
            mPresenter.submitResult(result, isForceSubmit ? 1 : 0, answerTime, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    onSubmit = false;
                    // Kept so the detach listener can report achievements later.
                    NbExperimentX5Pager.this.result = NbHttpParser.pareNbAnswerResult(responseEntity);
                    if (mCourseWareEntity != null) {
                        long time = System.currentTimeMillis() - starttime;
                        NbExperimentLog.nbExperiSubmit(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), "Y", false, time, true);
                        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mCourseWareEntity.getInteractId());
                        if (answerState != null) {
                            answerState.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerState);
                        }
                    }
                    showResult();
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    onSubmit = false;
                    long time = System.currentTimeMillis() - starttime;
                    saveRetrySno(mCourseWareEntity.getInteractId(), time);
                    msg = TextUtils.isEmpty(msg) ? "实验提交失败，请检查网络并重试" : msg;
                    XesToastUtils.showToast(msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    onSubmit = false;
                    long time = System.currentTimeMillis() - starttime;
                    saveRetrySno(mCourseWareEntity.getInteractId(), time);
                    String msg = responseEntity.getErrorMsg();
                    msg = TextUtils.isEmpty(msg) ? "实验提交失败，请检查网络并重试" : msg;
                    XesToastUtils.showToast(msg);

                }

                @Override
                public void onFailure(String s, Exception e, String msg) {
                    onSubmit = false;
                    super.onFailure(s, e, msg);
                    XesToastUtils.showToast("实验提交失败，请检查网络并重试");
                }
            });
        }
    }

    /**
     * Takes the submit log map the logger returns, marks it as a resubmit, serializes it with Gson
     * and stores it on the answer state under its event type. When no answer state exists for the
     * id, nothing is stored.
     */
    private void saveRetrySno(String interactId, long time) {
        ConcurrentHashMap<String, String> map = NbExperimentLog.nbExperiSubmit(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), "N", false, time, false);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        Gson gson = new Gson();
        String jsonString = gson.toJson(map);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(jsonString);
            answerState.setEventType("NBaddtionalexperiment");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * Runs its body only once per pager because isForceSubmit is checked and set first. In exam
     * mode with the report loaded, it notifies the page unless the report is hidden and a
     * presenter exists. Example: report hidden, presenter present → nothing is sent. In exam mode
     * without a report it sends a submit; in practice mode it ends practice with no dialog.
     */
    @Override
    public void submitData() {
        if (!isForceSubmit) {
            isForceSubmit = true;
            if (currentMode == MODE_EXAM) {// 如果是考试模式
                if (resultLoaded) {//已经是结果页面
                    if (!isResultPagerHide() || mPresenter == null) {
                        mJsProvider.onTeachTakeUp(wvSubjectWeb);
                    }
                } else {
                    callNbSubmitMethod(true);
                }
            } else {
                testModEntered = true;
                currentMode = MODE_EXAM;
                showResult();
            }
        }

    }


    @Override
    public boolean onBack() {
        // In practice mode Back is consumed and opens the end-practice dialog. Otherwise false
        // lets the caller handle it.
        if (currentMode == MODE_TEST) {
            hideLoadingView();
            endTestMode();
            return true;
        }
        return false;
    }

    /**
     * Reads state from the label that hideResult sets.
     */
    private boolean isResultPagerHide() {
        return btnSubmit.getText().equals("查看实验报告");
    }

    /**
     * On success the parsed info goes to LoadNbCourseWare; on onPmError and onPmFailure the error
     * view is shown.
     */
    private void getNbTestInfo() {
        mPresenter.getTestInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                final NbExperimentEntity courseWare = NbHttpParser.parseNbTestInfo(responseEntity);
                LoadNbCourseWare(courseWare);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showLoadError();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showLoadError();
            }
        });
    }

    /**
     * Copies the fetched fields into the shared entity. It builds the exam and practice URLs by
     * appending token, pid and isexam with "&", so the base URL is expected to carry a query
     * already. An already-answered experiment goes straight to the report; otherwise the exam page
     * is loaded.
     */
    private void LoadNbCourseWare(NbExperimentEntity nbCourseWare) {
        mCourseWareEntity.setIsAnswer(nbCourseWare.getIsAnswer());
        mCourseWareEntity.setExperimentName(nbCourseWare.getExperimentName());
        mCourseWareEntity.setExperimentUrl(nbCourseWare.getExperimentUrl());
        mCourseWareEntity.setExperimentId(nbCourseWare.getExperimentId());
        NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false,
                mCourseWareEntity.isLocal(), true, "");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(nbCourseWare.getExperimentUrl());
        stringBuilder.append("&token=");
        stringBuilder.append(mCourseWareEntity.getNbToken());
        stringBuilder.append("&pid=");
        stringBuilder.append(mCourseWareEntity.getPid());
        stringBuilder.append("&isexam=1");
        nbExamUrl = stringBuilder.toString();
        stringBuilder.setLength(0);
        stringBuilder.append(nbCourseWare.getExperimentUrl());
        stringBuilder.append("&token=");
        stringBuilder.append(mCourseWareEntity.getNbToken());
        stringBuilder.append("&pid=");
        stringBuilder.append(mCourseWareEntity.getPid());
        stringBuilder.append("&isexam=0");
        nbTestModeUrl = stringBuilder.toString();
        // The label follows the current mode, so a refetch during practice keeps "结束练习".
        btnSubmit.setText(currentMode == MODE_EXAM ? "提交" : "结束练习");
        tvTitle.setText(mCourseWareEntity.getExperimentName());
        if (nbCourseWare.getIsAnswer() == 1) { //已提交，加载历史结果，跳过此步骤
            hideLoadingView();
            showResult();
        } else { // 无本次实验记录，发起网络加载
            // The start time is set just before loading so event 1 measures this load.
            NbExperimentLog.nbExpriSno_2_2(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
            starLoadTime = System.currentTimeMillis();
            wvSubjectWeb.loadUrl(nbExamUrl);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_nb_iv_clip) {
            // The selected state of the clip button records whether the control body is collapsed.
            if (ivClipBtn.isSelected()) {// 恢复
                rlCtrMain.setVisibility(View.VISIBLE);
                ivClipBtn.setSelected(false);
                NbExperimentLog.snoClick(iLiveLogger, mCourseWareEntity.getInteractId(), "1");
            } else {// 收起
                rlCtrMain.setVisibility(View.GONE);
                ivClipBtn.setSelected(true);
                NbExperimentLog.snoClick(iLiveLogger, mCourseWareEntity.getInteractId(), "0");
            }
        } else if (v.getId() == R.id.live_business_nb_btn_state) {
            preformSubBtnClick();
        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_refresh) {
            performRefreshClick();
        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {
            // Back is delegated to the presenter instead of being handled by the pager.
            mPresenter.onBack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void destroy() {
        // Logs the UI close and then destroys the WebView. No reload or bridge call should follow
        // this.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExperiUIClose(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

}
