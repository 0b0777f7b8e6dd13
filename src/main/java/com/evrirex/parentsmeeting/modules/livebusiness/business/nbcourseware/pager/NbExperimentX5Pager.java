/*
 * Runs an interactive experiment web page in an X5 web view with two modes: a graded exam run and
 * a single practice run. It then submits the answer and shows a local result page. Construction
 * calls initData, which registers the JS bridge, installs the web clients and cache manager, and
 * asks the presenter for experiment info; LoadNbCourseWare then builds both mode URLs and either
 * loads the exam page or, if already answered, the result page. Page events come back through the
 * bridge as numeric types and drive loading, errors, submission, practice mode and hiding the
 * result. The flags onSubmit, jsInserted, resultLoaded, currentMode and isForceSubmit are shared
 * by all these paths and must be reset together when a page is reloaded.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesBase64Utils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbCacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbJsBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.event.NbCourseEvent;
import com.evrirex.parentsmeeting.modules.livevideo.page.BaseWebviewX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.TimeCountTextView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

/**
 * 新课件实验页面
 */
public class NbExperimentX5Pager extends BaseWebviewX5Pager implements INbExperimentView, View.OnClickListener {

    /**
     * 测试模式
     */
    private static final int MODE_TEST = 0;
    /**
     * 正式模式
     */
    private static final int MODE_EXAM = 1;

    /**
     * 允许失败重试的次数
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2;

    /**
     * Any request URL containing this host, or containing ".html", is routed to the index
     * interception in shouldInterceptRequest, but only while jsInserted is still false for the
     * current load.
     */
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "exam-phy-player.nobook.com";

    /**
     * View fields are bound in initView, which the base class runs before initData, so they are
     * non-null once the constructor returns.
     */
    private TimeCountTextView tvTime;
    private LinearLayout llCtrContainer;
    private Button btnSubmit;
    private ImageView ivClipBtn;
    /**
     * Shown or hidden by the clip button; ivClipBtn's selected state means this panel is
     * collapsed.
     */
    private RelativeLayout rlCtrMain;
    private TextView tvTitle;
    private View webViewContainer;
    private ImageView ivBack;
    private ImageView ivRefresh;
    /**
     * 新课件缓存
     */
    private NbCacheManager newCourseCache;
    /**
     * 实验课件信息
     */
    private final NbExperimentEntity mCourseWareEntity;
    /**
     * 整个实验区域的控制类
     */
    private INbCourseWarePresenter mPresenter;
    /**
     * 提交/结束标志
     * 防止重复提交
     */
    private boolean onSubmit;
    /**
     * 是否已经加载
     */
    private boolean nbLoaded;


    private String mLiveId = "";
    /**
     * Passed to the gold fly animation so it can place its view; used only when a result has gold
     * above zero.
     */
    private final LiveViewAction viewAction;
    /**
     * 正式模式地址
     */
    private String nbExamUrl;
    /**
     * 练习模式地址
     */
    private String nbTestModeUrl;
    /**
     * 用以保证js代码只被注入一次
     */
    private boolean jsInserted = false;
    /**
     * Created in registJsProvider and exposed to the page as "xesApp"; it delivers page events to
     * nbMsgListener and carries native messages (submit, teacher take-up) back to the page.
     */
    private NbJsBridge mJsProvider;
    /**
     * Set when showResult loads the result page and cleared by reloadUrl and intoTestMode; it
     * decides whether refresh reloads the result or the experiment, whether hideResult acts, and
     * which path submitData takes.
     */
    private boolean resultLoaded = false;
    /**
     * Set once by submitData; it makes later submitData calls no-ops, sends force=1 in the result
     * URL and 1 to submitResult, and forces testMode=0.
     */
    private boolean isForceSubmit = false;

    /**
     * 答案结果
     */
    private NbAnswerResult result;
    /**
     * 检测是否已进入测试状态
     */
    private boolean testModEntered;
    /**
     * 当前状态的模式
     * 默认未进入练习测试
     */
    private int currentMode = MODE_EXAM;
    /**
     * 开始加载视图的时间点
     */
    private long starLoadTime;
    private boolean isFresh;
    /**
     * 确认刷新的次数
     */
    private int refreshTimes;
    /**
     * 是否使用预加载资源
     */
    private boolean ispreload;
    /**
     * 已完成正确题数
     */
    private int correctNum;
    /**
     * 用户答题用时
     */
    private int answerTime;
    /**
     * 加载试验页面的开始时间
     */
    private long loadingStartTime;


    /**
     * js方法回调监听
     */
    NbJsBridge.NbMsgListener nbMsgListener = new NbJsBridge.NbMsgListener() {
        @Override
        public void onEvent(NbCourseEvent event) {
            // Codes handled here: 1 finishes loading, 3 shows the load error, 5 uploads a
            // page-side submit result, 4 reports a page-side submit failure, 8 hides the result, 7
            // enters practice, 6 resets correctNum; any other type is ignored.
            switch (event.getEventType()) {
                case 1: {
                    if (mCourseWareEntity != null) {
                        // The logged URL follows the mode currently shown, so practice loads are
                        // reported with the isexam=0 address.
                        String url = currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                        NbExperimentLog.nbOnLoad(mContext, event.getResponseStr(), mCourseWareEntity.getInteractId(), url);
                        // Load timing is logged only for the exam page; starLoadTime is set just
                        // before each exam load, e.g. started at 1000 ms and loaded at 3500 ms
                        // gives loadingSpend 2500.
                        if (currentMode == MODE_EXAM) {
                            long loadingSpend = System.currentTimeMillis() - starLoadTime;
                            NbExperimentLog.nbExpriSno_2_3(mContext, mCourseWareEntity.isPlayback(),
                                    mCourseWareEntity.getInteractId(), false, ispreload, loadingSpend, "");
                            NbExperimentLog.nbExpriShow(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), ispreload, false);
                        }
                        QuestionCacheConfig.debugToast(ispreload
                                ? "课件资源：走本地缓存"
                                : "课件资源：走网络");
                    }
                    hideLoadingView();
                    // Clearing the guard here lets the user submit again after a reload that
                    // interrupted a pending submission.
                    onSubmit = false;
                    // nbLoaded stops repeated load events from calling start again; intoTestMode
                    // clears it, so the timer is started again when the practice page loads.
                    if (!nbLoaded) {
                        tvTime.start();
                        nbLoaded = true;
                    }
                    llCtrContainer.setVisibility(View.VISIBLE);
                }
                break;

                case 3: {
                    if (mCourseWareEntity != null) {
                        String url = currentMode == MODE_EXAM ? nbExamUrl : nbTestModeUrl;
                        NbExperimentLog.nbError(mContext, event.getResponseStr(), mCourseWareEntity.getInteractId(), url);
                    }
                    showLoadError();
                    // The web view is made invisible, not removed, so the error view from
                    // showLoadError is what the user sees while the layout stays intact.
                    wvSubjectWeb.setVisibility(View.INVISIBLE);
                }
                break;

                case 5: {
                    if (mCourseWareEntity != null) {
                        NbExperimentLog.nbSubmit(mContext, true, event.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                    }
                    // The page's response string is the payload that upLoadSubmitResult forwards
                    // to the presenter.
                    upLoadSubmitResult(event.getResponseStr());
                }
                break;

                case 4: {
                    if (mCourseWareEntity != null) {
                        NbExperimentLog.nbSubmit(mContext, false, event.getResponseStr(), mCourseWareEntity.getInteractId(), nbExamUrl);
                    }
                    // Resetting the guard re-enables the exam submit dialog; an empty response
                    // falls back to the default network message.
                    onSubmit = false;
                    String msg = TextUtils.isEmpty(event.getResponseStr()) ? "实验提交失败，请检查网络并重试" : event.getResponseStr();
                    XesToastUtils.showToast(msg);
                }
                break;

                case 8: {
                    hideResult();
                }
                break;

                case 7: {
                    // The mode must switch before intoTestMode, because reloadUrl and the submit
                    // button read currentMode to choose the practice URL and the end-practice
                    // action.
                    currentMode = MODE_TEST;
                    intoTestMode();
                }
                break;

                case 6: {
                    correctNum = 0;
                }
                break;
            }
        }
    };


    /**
     * Order matters: super and initWebView must create wvSubjectWeb before initData configures it,
     * and the tips and back handler are set before initData starts the async info request.
     */
    public NbExperimentX5Pager(Context context,
                               NbExperimentEntity courseWareEntity,
                               LivePagerBack livePagerBack,
                               INbCourseWarePresenter presenter,
                               LiveViewAction viewAction) {
        super(context);
        this.mCourseWareEntity = courseWareEntity;
        this.mPresenter = presenter;
        this.viewAction = viewAction;
        initWebView();
        setErrorTip("实验加载失败，请重试");
        setLoadTip("实验正在加载，请稍候");
        setLivePagerBack(livePagerBack);
        initData();
    }

    @Override
    public String getUrl() {
        // Null until LoadNbCourseWare has built the exam address from the fetched experiment info.
        return nbExamUrl;
    }

    @Override
    public View initView() {
        // Inflates the experiment layout and binds the controls; initListener is called here so
        // webViewContainer already exists when its listener is attached.
        View view = View.inflate(mContext, R.layout.live_business_nb_experiment, null);
        llCtrContainer = view.findViewById(R.id.live_business_nb_ll_ctr_contianer);
        rlCtrMain = view.findViewById(R.id.live_business_nb_rl_ctr_main);
        tvTime = view.findViewById(R.id.live_business_nb_tv_time);
        tvTime.setTimePrefixStr("");
        tvTitle = view.findViewById(R.id.live_business_nb_tv_title);
        btnSubmit = view.findViewById(R.id.live_business_nb_btn_state);
        ivClipBtn = view.findViewById(R.id.live_business_nb_iv_clip);
        ivClipBtn.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        ivRefresh = view.findViewById(R.id.live_business_nb_iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        webViewContainer = view.findViewById(R.id.rl_livevideo_subject_web);
        ivBack = view.findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);
        initListener();
        return view;
    }

    @Override
    public void initListener() {
        super.initListener();
        webViewContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // result is set only by a successful submission, so the achievement update runs
                // only after one, and again on each later detach.
                if (result != null) {
                    updateAchievement();
                }
            }
        });
    }

    private void updateAchievement() {
        // Both branches build the same achievement state; with gold above zero the fly animation
        // updates the achievement, otherwise the state is saved directly with no animation.
        if (result.getTotalGold() > 0) {
            AchievementEntity state = new AchievementEntity();
            state.setContiRights(result.getContRights());
            state.setEffectLevel(result.getEffectLevel());
            state.setRightLabel(result.getRightLabel());
            state.setGold(result.getTotalGold());
            //播放金币飞行动画并更新成就
            AnimationBusiness animationBusiness = new AnimationBusiness(mContext);
            // A new, unattached ImageView is passed as the star icon for the animation.
            ImageView starIcon = new ImageView(mContext);
            animationBusiness.goldFlyAndUpdate(mContext, state, viewAction, starIcon);
        } else {
            AchievementEntity state = new AchievementEntity();
            state.setContiRights(result.getContRights());
            state.setEffectLevel(result.getEffectLevel());
            state.setRightLabel(result.getRightLabel());
            state.setGold(result.getTotalGold());
            AchievementStateManager.updateAchieveState(webViewContainer.getContext(), state);
        }
    }

    private void performRefreshClick() {
        // Once the result page is loaded, refresh reloads it instead of asking to reload the
        // experiment.
        if (resultLoaded) {
            showResult();
        } else {
            isFresh = true;
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(),
                    false, 1);
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(nbExamUrl)) {
                        /*出现加载问题后，将缓存顺序改变为NORMAL
                        让本地无法提供缓存资源时能通过网络解决加载问题*/
                        refreshTimes++;
                        // Counts confirmed refreshes while an exam URL exists; the second one
                        // (refreshTimes 2) switches the cache to NORMAL and clears it, and from
                        // then on shouldInterceptRequest stops serving local resources, e.g. first
                        // refresh still uses the cache, second goes to the network.
                        if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES &&
                                wvSubjectWeb instanceof CacheWebView) {
                            CacheWebView cacheWebView = (CacheWebView) wvSubjectWeb;
                            cacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                            cacheWebView.clearCache();
                        }
                    }
                    // Runs even without an exam URL, in which case reloadUrl refetches the
                    // experiment info.
                    reloadUrl();
                }
            });
            confirmAlertDialog.setDarkStyle();
            confirmAlertDialog.setCancelShowText("取消")
                    .setVerifyShowText("确定")
                    .initInfo("确定重新加载吗？", 2)
                    .showDialog();
        }
    }

    private void preformSubBtnClick() {
        // The button label doubles as state: hideResult sets this text, so changing the label
        // breaks this check and isResultPagerHide.
        if (btnSubmit.getText().toString().equals("查看实验报告")) {
            webViewContainer.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.VISIBLE);
            ivRefresh.setVisibility(View.VISIBLE);
            llCtrContainer.setVisibility(View.GONE);
        } else {
            /*提交*/
            if (currentMode == MODE_EXAM && !onSubmit) {
                // The submit dialog appears only in exam mode with no pending submission;
                // confirming sets onSubmit and stops the timer before the page is asked to submit.
                ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(),
                        false, 1);
                confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmit = true;
                        tvTime.stop();
                        callNbSubmitMethod(false);
                    }
                });
                confirmAlertDialog.setDarkStyle();
                confirmAlertDialog.setCancelShowText("取消")
                        .setVerifyShowText("确定")
                        .initInfo("提交后不能修改，确定提交吗？", 100)
                        .showDialog();
            } else if (currentMode == MODE_TEST) {
                // In practice mode the same button ends practice instead of submitting.
                endTestMode();
            }
        }
    }

    /**
     * On confirm, testModEntered makes the result URL carry testMode=0, and the mode returns to
     * exam before the result is shown; cancelling leaves practice running.
     */
    private void endTestMode() {
        /*结束测试模式*/
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(),
                false, 1);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testModEntered = true;
                currentMode = MODE_EXAM;
                showResult();
            }
        });
        confirmAlertDialog.setDarkStyle();
        confirmAlertDialog.setCancelShowText("取消")
                .setVerifyShowText("确定")
                .initInfo("练习机会只有一次，确定要结束吗？", 100)
                .showDialog();
    }

    /**
     * 调用Nb实验提交方法
     */
    private void callNbSubmitMethod(boolean forced) {
        // Does nothing before the bridge is registered; the page replies to this message through
        // event 5 on success or 4 on failure.
        if (mJsProvider != null) {
            try {
                JSONObject param = new JSONObject();
                JSONObject params = new JSONObject();
                // Elapsed seconds come from the timer, or 0 without one, and are sent as
                // time_length.
                int currentTime = tvTime != null ? tvTime.getCurrentTime() : 0;
                params.put("time_length", currentTime);
                params.put("exam_sn", "wangxiao");
                param.put("type", "nobook.submit");
                param.put("params", params);
                if (mCourseWareEntity != null) {
                    NbExperimentLog.nbExpriSno_4_1(mContext, mCourseWareEntity.isPlayback(),
                            mCourseWareEntity.getInteractId(), false, currentTime);
                }
                // Posted to the page with target origin "*".
                mJsProvider.sendMsg(wvSubjectWeb, param, "*");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示结果页面
     */
    private void showResult() {
        // Without a result URL nothing changes except a toast, so flags and visibility stay as
        // before.
        if(!TextUtils.isEmpty(mCourseWareEntity.getResultUrl())){
            llCtrContainer.setVisibility(View.GONE);
            tvTime.stop();
            resultLoaded = true;
            // Setting jsInserted keeps the result page's .html request out of the index
            // interception in shouldInterceptRequest.
            jsInserted = true;
            StringBuilder stringBuilder = new StringBuilder();
            // Builds the local page query, e.g. playback, not forced and no practice gives
            // "...&isPlayBack=1&force=0&...&sourceId=1&testMode=1&url=<base64 of result URL>".
            stringBuilder.append(getResultPath());
            stringBuilder.append("?planId=");
            stringBuilder.append(mCourseWareEntity.getPlanId());
            stringBuilder.append("&bizId=");
            stringBuilder.append(mCourseWareEntity.getBizId());
            stringBuilder.append("&stuId=");
            stringBuilder.append(LiveAppUserInfo.getInstance().getStuId());
            stringBuilder.append("&experimentId=");
            stringBuilder.append(mCourseWareEntity.getExperimentId());
            stringBuilder.append("&isPlayBack=");
            stringBuilder.append(mCourseWareEntity.isPlayback() ? "1" : "0");
            stringBuilder.append("&force=");
            stringBuilder.append(isForceSubmit ? "1" : "0");
            stringBuilder.append("&interactionId=");
            stringBuilder.append(mCourseWareEntity.getInteractId());
            stringBuilder.append("&sourceId=1");
            if (isForceSubmit || testModEntered) {
                stringBuilder.append("&testMode=0");
            } else {
                stringBuilder.append("&testMode=1");
            }
            // The remote result URL is Base64-encoded from its bytes so it can be carried as a
            // single query value.
            String resultUrl = XesBase64Utils.encodeBytes(mCourseWareEntity.getResultUrl().getBytes());
            stringBuilder.append("&url=" + resultUrl);
            wvSubjectWeb.loadUrl(stringBuilder.toString());
            NbExperimentLog.nbExperiReceive(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
        }else{
            XesToastUtils.showToast("实验结果异常，请检查网络并重试");

        }

    }

    /**
     * 获取本地结果页面的路径，没有下载的则使用assets中的页面
     */
    public String getResultPath() {
        // Prefers the downloaded copy of the page; an empty path falls back to the copy bundled in
        // the app assets.
        String url = DownloadFiler.getTypePath("/nbexperiment/index.html", "assets");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "file:///android_asset/nbexperiment/index.html";
    }

    /**
     * Clears jsInserted and resultLoaded so the next page request goes through index interception
     * again and refresh targets the experiment.
     */
    @Override
    public void reloadUrl() {
        showLoadingView();
        llCtrContainer.setVisibility(View.GONE);
        jsInserted = false;
        resultLoaded = false;
        if (currentMode == MODE_EXAM) {
            // An empty exam URL means the info request never succeeded, so it is fetched again
            // instead of loading.
            if (TextUtils.isEmpty(nbExamUrl)) {
                getNbTestInfo();
            } else {
                starLoadTime = System.currentTimeMillis();
                if (mCourseWareEntity != null) {
                    NbExperimentLog.nbExpriSno_2_2(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
                }
                loadUrl(nbExamUrl);
            }
        } else {
            // A practice reload skips the timing logs and starLoadTime.
            loadUrl(nbTestModeUrl);
        }
    }

    @Override
    public void initData() {
        super.initData();
        registJsProvider();
        NbWebViewClient webViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(webViewClient);
        wvSubjectWeb.setWebChromeClient(new NbWebChromClient());
        newCourseCache = new NbCacheManager(mContext, mCourseWareEntity);
        getNbTestInfo();
        showLoadingView();
    }

    private void registJsProvider() {
        WebSettings webSettings = wvSubjectWeb.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        mJsProvider = new NbJsBridge();
        mJsProvider.setNbMsgListener(nbMsgListener);
        // Pages call native code through the "xesApp" object backed by mJsProvider.
        wvSubjectWeb.addJavascriptInterface(mJsProvider, "xesApp");
    }

    /**
     * Serves requests in three stages: the index page once per load, then injected script
     * requests, then any resource the cache manager has; anything else goes to the base client.
     */
    private class NbWebViewClient extends BaseWebviewX5Pager.MyWebViewClient implements OnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, final WebResourceRequest webResourceRequest) {
            WebResourceResponse response;
            String url = webResourceRequest.getUrl() + "";
            // jsInserted is set before calling the cache so later matching requests in the same
            // load skip this stage.
            if (url.contains(NB_COURSE_WARE_URL_KEY_WORD) || url.contains(".html")) {
                logger.e("======>X5Pager_InterceptRequest_new:" + url);
                if (!jsInserted) {
                    jsInserted = true;
                    response = newCourseCache.interceptIndexRequest(webView, url);
                    logger.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                    if (response != null) {

                        return response;
                    } else {
                        // shouldInterceptRequest is not called on the UI thread, so stopLoading is
                        // posted to the main handler.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        // After the toast the request falls through to the later stages instead of
                        // returning.
                        XesToastUtils.showToast("加载失败，请刷新");
                    }
                }
            }
            // Script-injection requests have no once-only guard; each one is served from the cache
            // manager, and a null response stops loading.
            if (url.contains(WebInstertJs.indexStr())) {
                logger.e("======>X5Pager_InterceptRequest_new_insertJs called:");
                response = newCourseCache.interceptJsRequest(webView, url);
                logger.e("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                if (response != null) {
                    return response;
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast("加载失败，请刷新");
                }
            }
            //刷新达到一定次数后就不再使用本地资源。
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                response = newCourseCache.shouldInterceptRequest(webView, url);
                if (response != null) {
                    // ispreload reflects the most recent request, which event 1 logs as cache or
                    // network.
                    ispreload = true;
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            ispreload = false;
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onHttpCode(String s, int i) {
            // HTTP status codes are routed to the base error handler with an empty description.
            onReceivedHttpError(wvSubjectWeb, s, i, "");
        }

    }

    /**
     * Overrides progress updates with an empty body, so progress changes are not handled here.
     */
    private class NbWebChromClient extends MyWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

    }

    /**
     * Used by both page errors and failed info requests; errorView comes from the base pager and
     * may be null.
     */
    private void showLoadError() {
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏结果页面
     */
    private void hideResult() {
        // In playback the presenter closes the whole experiment; live, a loaded result collapses
        // back to the control bar, whose button then reopens the report.
        if (mCourseWareEntity.isPlayback()) {
            mPresenter.colseExperitment();
        } else {
            if (resultLoaded) {
                webViewContainer.setVisibility(View.INVISIBLE);
                llCtrContainer.setVisibility(View.VISIBLE);
                tvTime.stop();
                tvTime.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                ivRefresh.setVisibility(View.GONE);
                // This label is the state read by preformSubBtnClick and isResultPagerHide.
                btnSubmit.setText("查看实验报告");
            }
        }
    }

    /**
     * 显示测试环境
     */
    private void intoTestMode() {
        // Resets the load flags so the practice page gets index interception and its load event
        // starts the timer again; it loads the URL directly rather than through reloadUrl.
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
        // The start time is recorded on each display of the loading view.
        loadingStartTime = System.currentTimeMillis();
    }

    private void upLoadSubmitResult(String responseStr) {
        if (mPresenter != null) {
            // Answer time is the timer value when the page reports its result, or 0 without a
            // timer.
            answerTime = tvTime != null ? tvTime.getCurrentTime() : 0;
            final long startRequest = System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_4_2(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
            // The force flag travels as 1 or 0 next to the page's payload and answer time.
            mPresenter.submitResult(responseStr, isForceSubmit ? 1 : 0, answerTime, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The guard is cleared before parsing, so a parse exception still leaves
                    // submit enabled.
                    onSubmit = false;
                    result = NbHttpParser.pareNbAnswerResult(responseEntity);
                    if (mCourseWareEntity != null) {
                        long spend = System.currentTimeMillis() - startRequest;
                        NbExperimentLog.nbExperiSubmit(mContext, mCourseWareEntity.isPlayback()
                                , mCourseWareEntity.getInteractId(), "Y", false, spend, true);
                        // Marks the cached answer state for this interaction as submitted, when
                        // one exists.
                        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mCourseWareEntity.getInteractId());
                        if (answerState != null) {
                            answerState.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerState);
                        }
                    }
                    IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                    if (achievementAction != null) {
                        UpdateRequest updateRequest = new UpdateRequest();
                        updateRequest.setEffectLevel(result.getEffectLevel());
                        updateRequest.setRightLabel(result.getRightLabel());
                        updateRequest.setContiRights(result.getContRights());
                        // The result page is shown after the streak animation ends, or at once
                        // when no provider exists or the animation is not shown.
                        boolean success = achievementAction.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showResult();
                            }
                        });
                        if (!success) {
                            showResult();
                        }
                    } else {
                        showResult();
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    onSubmit = false;
                    long spend = System.currentTimeMillis() - startRequest;
                    // Both server-side failures save a retry record; onFailure below only toasts.
                    saveRetrySno(mCourseWareEntity.getInteractId(), spend);
                    XesToastUtils.showToast(TextUtils.isEmpty(msg) ? "实验提交失败，请检查网络并重试" : msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    onSubmit = false;
                    long spend = System.currentTimeMillis() - startRequest;
                    saveRetrySno(mCourseWareEntity.getInteractId(), spend);
                    XesToastUtils.showToast(TextUtils.isEmpty(responseEntity.getErrorMsg()) ? "实验提交失败，请检查网络并重试" : responseEntity.getErrorMsg());
                }

                @Override
                public void onFailure(String url, Exception error, String msg) {
                    onSubmit = false;
                    super.onFailure(url, error, msg);
                    XesToastUtils.showToast("实验提交失败，请检查网络并重试");
                }

            });
        }
    }

    /**
     * Takes the "N" submit log map, adds isResubmit=1 and ex=Y, serializes it with Gson and stores
     * it on the cached answer state; nothing is saved when no state is cached.
     */
    private void saveRetrySno(String interactId, long spend) {
        ConcurrentHashMap<String, String> snoMap = NbExperimentLog.nbExperiSubmit(mContext, mCourseWareEntity.isPlayback()
                , mCourseWareEntity.getInteractId(), "N", false, spend, false);
        snoMap.put("isResubmit", "1");
        snoMap.put("ex", "Y");
        Gson gson = new Gson();
        String json = gson.toJson(snoMap);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(json);
            answerState.setEventType("NBaddtionalexperiment");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    @Override
    public void submitData() {
        if (!isForceSubmit) {
            //强制提交
            isForceSubmit = true;
            if (currentMode == MODE_EXAM) {
                if (resultLoaded) {
                    //已经提交结果
                    if (isResultPagerHide() && mPresenter != null) {

                    } else {
                        mJsProvider.onTeachTakeUp(wvSubjectWeb);
                    }
                } else {
                    //未提交结果，让其提交并显示结果
                    callNbSubmitMethod(true);
                }
            } else {
                //测试模式，也结束
                testModEntered = true;
                // Same end state as confirming endTestMode, but without a dialog.
                currentMode = MODE_EXAM;
                showResult();
            }
        }
    }

    @Override
    public boolean onBack() {
        // In practice mode back is consumed and asks to end practice; in exam mode false lets the
        // caller handle it.
        if (currentMode == MODE_TEST) {
            hideLoadingView();
            endTestMode();
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Toggles the control panel; selected means collapsed, and the click log sends "1" when
        // expanding and "0" when collapsing.
        if (v.getId() == R.id.live_business_nb_iv_clip) {
            //收起/展开 CtrMainContainer
            if (ivClipBtn.isSelected()) {
                rlCtrMain.setVisibility(View.VISIBLE);
                ivClipBtn.setSelected(false);
                NbExperimentLog.snoClick(mContext, mCourseWareEntity.getInteractId(), "1");
            } else {
                rlCtrMain.setVisibility(View.GONE);
                ivClipBtn.setSelected(true);
                NbExperimentLog.snoClick(mContext, mCourseWareEntity.getInteractId(), "0");
            }

        } else if (v.getId() == R.id.live_business_nb_btn_state) {
            preformSubBtnClick();

        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_refresh) {
            performRefreshClick();

        } else if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {
            // Back is delegated to the presenter with this pager as the argument.
            mPresenter.onBack(this);
        }
    }

    /**
     * 返回结果页面是否已隐藏
     *
     * @return true 结果页面已隐藏 , false 结果页面未隐藏
     */
    private boolean isResultPagerHide() {
        // Compares the button text with the label hideResult sets.
        return btnSubmit.getText().equals("查看实验报告");
    }

    /**
     * 获取测试试验信息
     */
    private void getNbTestInfo() {
        // Async: success builds URLs and loads, while either failure shows the load error view.
        mPresenter.getTestInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                NbExperimentEntity courseWare = NbHttpParser.parseNbTestInfo(responseEntity);
                LoadNbCourseWare(courseWare);

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                showLoadError();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                showLoadError();
            }
        });
    }

    /**
     * Copies answer state, name, URL and id into the shared entity, so showResult and the logs see
     * the fetched values.
     */
    private void LoadNbCourseWare(NbExperimentEntity courseWare) {
        mCourseWareEntity.setIsAnswer(courseWare.getIsAnswer());
        mCourseWareEntity.setExperimentName(courseWare.getExperimentName());
        mCourseWareEntity.setExperimentUrl(courseWare.getExperimentUrl());
        mCourseWareEntity.setExperimentId(courseWare.getExperimentId());

        NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(),
                mCourseWareEntity.getInteractId(), false, mCourseWareEntity.isLocal(), true, "");

        // Both URLs differ only in isexam, e.g. "U?x=1" gives "U?x=1&token=T&pid=P&isexam=1" and
        // "...&isexam=0"; parameters are appended with "&", so the experiment URL must already
        // carry a query.
        StringBuilder sb = new StringBuilder();
        sb.append(courseWare.getExperimentUrl());
        sb.append("&token=");
        sb.append(mCourseWareEntity.getNbToken());
        sb.append("&pid=");
        sb.append(mCourseWareEntity.getPid());
        sb.append("&isexam=1");
        nbExamUrl = sb.toString();
        sb.setLength(0);
        sb.append(courseWare.getExperimentUrl());
        sb.append("&token=");
        sb.append(mCourseWareEntity.getNbToken());
        sb.append("&pid=");
        sb.append(mCourseWareEntity.getPid());
        sb.append("&isexam=0");
        nbTestModeUrl = sb.toString();
        if (currentMode == MODE_EXAM) {
            btnSubmit.setText("提交");

        } else {
            btnSubmit.setText("结束练习");

        }
        tvTitle.setText(mCourseWareEntity.getExperimentName());
        // isAnswer 1 skips the experiment and goes straight to the result page; otherwise the exam
        // page loads and its load event ends the loading view.
        if (courseWare.getIsAnswer() == 1) {
            hideLoadingView();
            showResult();

        } else {
            NbExperimentLog.nbExpriSno_2_2(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
            starLoadTime = System.currentTimeMillis();
            // jsInserted is still false here, so this load's index request is intercepted.
            wvSubjectWeb.loadUrl(nbExamUrl);
        }
    }

    @Override
    public void destroy() {
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExperiUIClose(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), false);
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }


}
