/*
 * Shows one page of a multi-page H5 courseware question in an X5 WebView. It loads pages by index,
 * serves requests from NewCourseCache where it can, and talks to the page both ways through
 * StaticWeb. The constructor builds the views and the WebView, then load, switchUrl or
 * switchQuestion start a page load and arm a timeout that loadComplete defuses. Answers the page
 * posts back are stored on the current page bean through setUserAnswer, and
 * getSubmitFutureCourseInfo flattens every page's answers into one submit payload. currentIndex,
 * the per-load flags addJs, loadJs and isLoadTimeout, and the resource counters are shared by the
 * loading path, the interceptor and the answer helpers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.driver.FutureCourseWareDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班未来课件H5题目页（基类）
 * 预加载 H5
 *
 */
public class H5FeatureCourseNativeBasePager extends BaseCoursewareNativePager {

    private static final String TAG = "H5FeatureCourseNativeBasePager";

    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider liveRoomProvider;
    protected CourseWarePageEntity courseWarePageEntity;
    protected List<CourseWarePageEntity.PageListBean> pageListInfo;
    /**
     * Raw init-module JSON; read once in the constructor for the coursewareTimeoutMS key.
     */
    private String mInitModuleJsonStr;
    /**
     * Captured once at construction; when true, NewCourseCache receives the plan start timestamp
     * instead of 0.
     */
    private boolean isPlayBack;
    protected ConfirmAlertDialog alertDialog;
    protected CloseViewPagerListener mCloseViewPagerListener;
    protected String interactId;
    /**
     * The interceptor uses this handler to run stopLoading on the main thread instead of calling
     * it from inside the interception callback.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Request tag sent with every bridge message to h5JsBrageListener, so the listener can tell
     * which request a reply belongs to; setGetAnswerTypeOnlyH5 sets it to 5.
     */
    protected int getAnswerType = 0;
    /**
     * Set only in loadComplete and never cleared here; both timeout runnables and the
     * console-message check read it.
     */
    protected boolean isLoadComplete = false;// 是否加载完成
    /**
     * Index into pageListInfo used by the answer, protocol and logging helpers; it can hold a
     * value outside the list range, so most readers bounds-check it.
     */
    protected int currentIndex = 0;


    protected RelativeLayout rlCourseContent;
    private ImageView ivWebViewClose;
    private ImageView ivWebViewRefresh;
    private LinearLayout rlWebViewLoadFail;
    private TextView tvLoadfailMsg;
    private Button btCourseReload;
    private NewCourseCache newCourseCache;

    /**
     * Ensures only the first .html request of each load goes to interceptIndexRequest; loadCourse
     * and reload reset it.
     */
    private boolean addJs = false;
    /**
     * Set when a request for the injected JS is intercepted; reset together with addJs.
     */
    private boolean loadJs = false;
    /**
     * Becomes true when the preload timeout fires; from then on the interceptor stops serving
     * cached resources, so the reload goes to the network.
     */
    private Boolean isLoadTimeout = false;
    /**
     * Last answer array the page posted through setUserAnswer; the per-page copy lives on each
     * PageListBean.
     */
    private JSONArray mUserAnswerContent;
    /**
     * Bonus gold reported by the page; kept until the page reports another value.
     */
    private int extraGold;
    private String extraInfo;
    protected ViewSizeEntity viewSizeEntity;
    /**
     * Layout region chosen from the first page's ratio by checkCourseSize4_3.
     */
    protected LiveViewRegion liveViewRegion;

    /**
     * 索引式，保持切换仍唯一
     */
    protected int logIndex;
    private H5JsBrageListener h5JsBrageListener;
    private boolean isBackgroundLoading;
    /**
     * 课件开始加载的时间点
     */
    private long loadStartTime;
    protected long loadSuccessTime;
    protected long requestStartTime;
    /**
     * Load timeout in milliseconds, never below 15000; one value serves both timeout runnables.
     */
    private long courseWareTimeOutTime;


    /**
     * Registered as the "xesApp" JavaScript interface, and used for every message sent to the
     * page.
     */
    private StaticWeb staticWeb;


    /**
     * Fields are assigned before initView because initWebView passes interactId to NewCourseCache
     * and StaticWeb, and checkCourseSize4_3 reads pageListInfo.get(0), so the page list must not
     * be empty.
     */
    public H5FeatureCourseNativeBasePager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, CourseWarePageEntity courseWarePageEntity, String initModuleJsonStr, CloseViewPagerListener closeViewPagerListener) {
        super(liveRoomProvider.getWeakRefContext().get(), liveRoomProvider.getDLLogger());
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.courseWarePageEntity = courseWarePageEntity;
        this.pageListInfo = courseWarePageEntity.getPageList();
        mInitModuleJsonStr = initModuleJsonStr;
        isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        mCloseViewPagerListener = closeViewPagerListener;
        setCourseWareTimeOutTime();
        interactId = courseWarePageEntity.getInteractIds();
        mLogtf.addCommon("interactId", interactId);
        initView();
    }

    /**
     * 获取H5课件 加载超时时间
     */
    private void setCourseWareTimeOutTime() {
        // Examples: "8000" gives 8000, which is raised to 15000; "20000" stays 20000; a missing or
        // non-numeric value makes Long.parseLong throw NumberFormatException, and the catch falls
        // back to 15000.
        String timeOutTime = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "coursewareTimeoutMS");
        try {
            courseWareTimeOutTime = Long.parseLong(timeOutTime);
            if (courseWareTimeOutTime < 15 * 1000) {
                courseWareTimeOutTime = 15 * 1000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 15 * 1000;
            e.printStackTrace();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.page_livevideo_h5_future_courseware_native_new;
    }


    private void initView() {
        //课件 放原来的 X5布局
        rlCourseContent = (RelativeLayout) getInflateView().findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = (WebView) getInflateView().findViewById(R.id.wv_livevideo_subject_web);
        //关闭按钮
        ivWebViewClose = (ImageView) getInflateView().findViewById(R.id.iv_live_business_future_course_close);
        ivWebViewRefresh = (ImageView) getInflateView().findViewById(R.id.iv_live_business_future_course_refresh);
        rlWebViewLoadFail = (LinearLayout) getInflateView().findViewById(R.id.ll_live_business_future_course_load_fail);
        tvLoadfailMsg = (TextView) getInflateView().findViewById(R.id.tv_loadfail_msg);
        btCourseReload = (Button) getInflateView().findViewById(R.id.bt_live_business_future_course_fail_reload);

        // Close first notifies the JS bridge listener, then tells the PK pager through
        // QuestionActionBridge.
        ivWebViewClose.setOnClickListener(view -> {
            if (null != h5JsBrageListener) {
                h5JsBrageListener.closeH5View();
            }
            controlClassPkingPager();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ivWebViewRefresh.setOnClickListener(v -> {
            // The refresh icon and the failure panel's button both call reload(0), which reloads
            // the current URL without going through loadCourse.
            reload(0);
            mLogtf.d("大班未来课件_WebView加载主动重试");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        btCourseReload.setOnClickListener(v -> {
            reload(0);
            mLogtf.d("大班未来课件_WebView加载失败重试");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Measures how long the inflated view stayed attached to a window and logs the duration
        // when it detaches.
        getInflateView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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
        initWebView();
        // Runs after the WebView setup; it needs at least one page in pageListInfo.
        checkCourseSize4_3();

    }

    private void initWebView() {
        // Without plan info, newCourseCache and staticWeb stay unset, and every later load
        // dereferences both, so plan info must exist before construction.
        if (liveRoomProvider.getDataStorage() == null || liveRoomProvider.getDataStorage().getPlanInfo() == null) {
            return;
        }
        // In playback the plan start timestamp goes to the cache; in live mode 0 is passed.
        newCourseCache = new NewCourseCache(mContext, liveRoomProvider, liveRoomProvider.getDataStorage().getPlanInfo().getId(), interactId, isPlayBack ? liveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() : 0);
        addJavascriptInterface();
        initWebViewClick();

        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Once the page has loaded, any console line mentioning sendToCourseware is
                // reported as a caught exception so it shows up in crash tracking; the message is
                // still passed to the parent.
                if (isLoadComplete && ("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                // Lets the cache map a console message to a local file.
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });

        CourseWebViewClient webViewClient = new CourseWebViewClient();
        // The client also implements OnHttpCode, so HTTP statuses found by the cache are routed
        // into onReceivedHttpError.
        newCourseCache.setOnHttpCode(webViewClient);
        wvSubjectWeb.setWebViewClient(webViewClient);
        // Bridge callback: forwards the action and data with the current getAnswerType to the
        // listener; the js and extra arguments are not forwarded.
        staticWeb = new StaticWeb(liveRoomProvider.getDLLogger(), wvSubjectWeb, interactId, creattime, (action, js, data, extra) -> {
            if (h5JsBrageListener != null) {
                h5JsBrageListener.postCourseMessageFromJsBrage(action, data, getAnswerType);
            }
        });
        // Pages call native code through the global name "xesApp".
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
    }

    /**
     * 加载H5课件
     */
    public void load(int questionIndex) {
        // The initial load is a background preload: the WebView stays invisible until loadComplete
        // makes it visible.
        logIndex = 1;
        currentIndex = questionIndex;
        setBackgroundLoading(true);
        loadCourse(currentIndex);
    }

    /**
     * 切换H5 预加载课件
     *
     * @param questionIndex
     */
    public void switchUrl(int questionIndex) {
        // Asking for the page already shown does nothing, so this cannot be used to reload the
        // current page.
        if (currentIndex == questionIndex) {
            return;
        }
        // currentIndex is updated before the range check, so a rejected index stays stored, and
        // bounds-checked readers such as getProtocol fall back to their defaults.
        currentIndex = questionIndex;
        if (currentIndex < 0 || currentIndex >= pageListInfo.size()) {
            return;
        }
        setBackgroundLoading(false);
        loadCourse(currentIndex);
    }

    /**
     * 加载课件
     *
     * @param posi
     */
    private void loadCourse(int posi) {
        // Each page loads its preview path.
        String audioPath = pageListInfo.get(posi).getPreviewPath();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "h5加载url: " + audioPath);
        }
        // Resets the per-load flags so the new page's .html and JS requests are intercepted again
        // and the cache is used again.
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        staticWeb.setLoadUrl(audioPath);
        // A non-zero result sets isPreload only when it equals 1, and zero also counts as
        // preloaded. Example: 1 gives true, 0 gives true, 2 gives false.
        int i = newCourseCache.loadCourseWareUrl(audioPath);
        if (i != 0) {
            isPreload = i == 1;
        } else {
            isPreload = true;
        }
        loadUrl(audioPath);
        // The loading overlay covers the inflated view until loadComplete hides it.
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, H5FeatureCourseNativeBasePager.class, new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
    }

    /**
     * H5资源 加载到网络还是本地缓存
     * 预加载资源
     */
    private boolean isPreload;
    /**
     * 预加载资源加载次数
     */
    private int loadResourceNum = 0;
    /**
     * 未预加载加载资源
     */
    private int unLoadResourceNum = 0;

    public boolean isPreload() {
        return isPreload;
    }

    public String getResourceNum() {
        return String.valueOf(loadResourceNum);
    }

    public String getUnResourceNum() {
        return String.valueOf(unLoadResourceNum);
    }

    private void loadUrl(String url) {
        // A background load stays hidden; a visible switch shows the WebView right away.
        if (isBackgroundLoading) {
            wvSubjectWeb.setVisibility(View.INVISIBLE);
        } else {
            wvSubjectWeb.setVisibility(View.VISIBLE);
        }
        // Start time for the load-duration logs; both counters restart for this page.
        loadStartTime = System.currentTimeMillis();
        loadResourceNum = 0;
        unLoadResourceNum = 0;
        // Protocol versions "", "0" and "1" load the URL unchanged. Any other version appends
        // cw_platform=android, for example "…/a.html?x=1" becomes
        // "…/a.html?x=1&cw_platform=android" and "…/a.html" becomes
        // "…/a.html?cw_platform=android".
        if (checkProtocol()) {
            wvSubjectWeb.loadUrl(url);
            mLogtf.d(TAG, "大班未来课件_WebView开始加载URL：" + url);
        } else {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d(TAG, "大班未来课件_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d(TAG, "大班未来课件_WebView开始加载URL：" + url + "?cw_platform=android");
            }
        }

        //预加载超时后改走在线重载，否则超时显示加载失败
        if (isPreload) {
            // Removing before posting keeps at most one pending runnable of this kind, so
            // back-to-back loads do not stack timeouts.
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
        } else {
            LiveMainHandler.removeCallbacks(showTimeOutRunnable);
            LiveMainHandler.postDelayed(showTimeOutRunnable, courseWareTimeOutTime);
        }
    }

    /**
     * 判断课件比例是否是4:3
     */
    public void checkCourseSize4_3() {
        // Only the first page's ratio decides the region for the whole courseware: 4:3 uses "ppt",
        // anything else uses "live_video".
        String ratio = pageListInfo.get(0).getRatio();
        boolean is4b3 = BusinessLiveUtil.isCourseSize4_3(ratio);
        if (is4b3) {
            liveViewRegion = new LiveViewRegion("ppt");
        } else {
            liveViewRegion = new LiveViewRegion("live_video");
        }
    }
    /**
     * 切换题目
     *
     * @param questionCount
     */
    public void switchQuestion(int questionCount, int getAnswerType) {

        // Loads the page at questionCount without updating currentIndex, so answer storage,
        // protocol lookup and submit logs keep using the previous index. Unlike switchUrl, it
        // reloads even when the index is unchanged.
        if (questionCount < 0 || questionCount >= pageListInfo.size()) {
            return;
        }
        this.getAnswerType = getAnswerType;
        setBackgroundLoading(false);
        loadCourse(questionCount);
    }

    /**
     * Called when the page reports it is ready: isClose shows or hides the close icon, the WebView
     * becomes visible, the overlay is hidden, and isLoadComplete makes any pending timeout
     * runnable do nothing.
     */
    public void loadComplete(boolean isClose) {
        if (!isClose) {
            ivWebViewClose.setVisibility(View.GONE);
        } else {
            ivWebViewClose.setVisibility(View.VISIBLE);
        }
        mLogtf.d(TAG, "unLoadResourceNum: " + unLoadResourceNum + " loadResourceNum : " + loadResourceNum);
        isLoadComplete = true;
        wvSubjectWeb.setVisibility(View.VISIBLE);
        LiveLoadingManager.newInstance().hideLoading(H5FeatureCourseNativeBasePager.class);
        mLogtf.d(TAG, "h5加载组件加载成功 interactId："+interactId);
    }

    /**
     * Lets a caller check whether an incoming reply matches the last request type stored here.
     */
    public boolean checkGetAnswerType(int getAnswerType) {
        if (this.getAnswerType == getAnswerType) {
            return true;
        }
        return false;
    }

    /**
     * 按当前页向课件获取答案
     */
    public void getAnswerWithAnswerType(int getAnswerType) {
        // The type is stored first so the page's reply comes back through the bridge tagged with
        // it. An out-of-range index sends the request without the is_judge flag.
        this.getAnswerType = getAnswerType;
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            CourseWarePageEntity.PageListBean pageListBean = pageListInfo.get(currentIndex);
            getAnswerWithAnswerType(pageListBean);
        } else {
            getAnswerWithAnswerType(null);
        }
    }

    /**
     * 保存H5回传的答案
     */
    public void setUserAnswer(JSONObject object) {
        // The message must carry a "data" array; without one, getJSONArray throws and the error is
        // reported, and nothing is stored. extraGold and extraInfo change only when their keys are
        // present, so earlier values carry over.
        if (object == null) {
            return;
        }
        try {
            if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
                mUserAnswerContent = object.getJSONArray("data");
                if (object.has("extraGold")) {
                    extraGold = object.optInt("extraGold");
                }
                if (object.has("extraInfo")) {
                    JSONObject jsonObject = object.optJSONObject("extraInfo");
                    if (jsonObject != null) {
                        extraInfo = jsonObject.toString();
                    }
                }
                // Storing the answer on the page bean keeps each page's answer across page
                // switches, and parseAnswerInfo collects them from there.
                pageListInfo.get(currentIndex).setUserAnswerContent(mUserAnswerContent);

                mLogtf.d(TAG, "FutureCourseWarePagerManager H5FeatureCourseNativePager "
                        + "put: " + currentIndex + " ,answer: " + mUserAnswerContent.toString());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("onAnswer", e);
        }
    }

    /**
     * load后 回显答案
     */
    public void onLoadCompleteSendQuestionAnswer() {
        // After a load, a saved answer for the current page is replayed as lookAnswerStatus, using
        // the judge format when isJudge is 1. The courseInfo message is sent in every case.
        JSONObject sendToCourseWareJson = new JSONObject();
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            JSONArray answerData = pageListInfo.get(currentIndex).getUserAnswerContent();
            if (null != answerData) {
                if (pageListInfo.get(currentIndex).getIsJudge() == 1) {
                    sendCourseJudgeData(sendToCourseWareJson, answerData);
                } else {
                    sendCourseData(sendToCourseWareJson, answerData);
                }
            }
        }
        //再发送course 数据
        sendToCourseWareForLog();
    }

    /**
     * 获取答案 type 传递题目状态
     * 提交答案
     */
    public void getAnswerWithAnswerType(CourseWarePageEntity.PageListBean pageListBean) {
        // The message sent is {"type":"getAnswer","data":{"is_judge":1}} for a judge page, and
        // "data":{} otherwise.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "getAnswer");
            //是否是判断题
            JSONObject getAnswerDataJson = new JSONObject();
            if (pageListBean != null) {
                if (pageListBean.getIsJudge() == 1) {
                    getAnswerDataJson.put("is_judge", 1);
                }
            }
            jsonObject.put("data", getAnswerDataJson);
            //从原生发送携带主题携带 data是否是判断题
            sendToCourseware(jsonObject, getProtocol());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("sendAnswer error ,interactId: " + interactId, e);
        }
    }

    /**
     * 发送
     *
     * @param sendJson
     * @param protocol
     */
    public void sendToCourseware(JSONObject sendJson, String protocol) {
        // Every outbound message goes through StaticWeb with "*" as the target, and the caller
        // supplies the protocol.
        staticWeb.sendToCourseware(sendJson, "*", protocol);
    }

    public void transmitToCourseware(String data) {
        staticWeb.transmitToCourseware(data);
    }

    /**
     * Each stored answer item must contain a userAnswerContent array, or getJSONArray throws and
     * nothing is sent. Items are passed on whole, and nothing is sent when answerData is empty.
     */
    public void sendCourseJudgeData(JSONObject sendToCourseWareJson, JSONArray answerData) {
        try {
            JSONArray temp = new JSONArray();
            for (int i = 0; i < answerData.length(); i++) {
                JSONObject data = answerData.getJSONObject(i);
                data.put("userAnswerContent", data.getJSONArray("userAnswerContent"));
                data.put("testId", data.opt("testId"));
                data.put("type", data.opt("type"));
                temp.put(data);
            }
            if (temp.length() > 0) {
                sendToCourseWareJson.put("type", "lookAnswerStatus");
                JSONObject dataJson = new JSONObject();
                dataJson.put("isCanAnswer", 1);
                dataJson.put("is_judge", 1);
                dataJson.put("userAnswerContent", temp);
                sendToCourseWareJson.put("data", dataJson);
                staticWeb.sendToCourseware(sendToCourseWareJson, "*", getProtocol());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /**
     * Only the first item's userAnswerContent is replayed. An empty answerData makes
     * getJSONObject(0) throw, which is caught and logged.
     */
    public void sendCourseData(JSONObject sendToCourseWareJson, JSONArray answerData) {
        try {
            JSONArray answerContent = answerData.getJSONObject(0).getJSONArray("userAnswerContent");
            if (answerContent.length() > 0) {
                sendToCourseWareJson.put("type", "lookAnswerStatus");
                JSONObject dataJson = new JSONObject();
                dataJson.put("isCanAnswer", 1);
                dataJson.put("userAnswerContent", answerContent);
                sendToCourseWareJson.put("data", dataJson);
                staticWeb.sendToCourseware(sendToCourseWareJson, "*", getProtocol());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    public void setBackgroundLoading(boolean backgroundLoading) {
        isBackgroundLoading = backgroundLoading;
    }

    public void setH5JsBrageListener(H5JsBrageListener h5JsBrageListener) {
        this.h5JsBrageListener = h5JsBrageListener;
    }

    private void controlClassPkingPager() {
        // Signals the class PK pager with the flag true and this interactId.
        QuestionActionBridge.questionClassPKingPager(FutureCourseWareDriver.class, true, interactId);
    }

    /**
     * 发送to courseWare 给 H5课件
     * 携带参数》 主要用来 log日志
     */
    public void sendToCourseWareForLog() {
        // Sends liveId and userId as a courseInfo message. Any exception, including missing plan
        // or user info, is caught and reported.
        try {
            JSONObject sendJsonObject = new JSONObject();
            sendJsonObject.put("type", "courseInfo");
            //data 数据
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("liveId", liveRoomProvider.getDataStorage().getPlanInfo().getId());
            dataJsonObject.put("userId", liveRoomProvider.getDataStorage().getUserInfo().getId());
            sendJsonObject.put("data", dataJsonObject);
            //发送
            staticWeb.sendToCourseware(sendJsonObject, "*", getProtocol());

        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    public int getExtraGold() {
        return extraGold;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 提交答案
     *
     * @param jsonObject
     */
    public JSONObject getSubmitFutureCourseInfo(JSONObject jsonObject, int submitType) {
        // Adds fields to the caller's object and returns that same object. extraGold is added only
        // when above 0. A null extraInfo leaves that key out, because org.json's put with a null
        // value removes the key.
        int extraGold = getExtraGold();
        String extraInfo = getExtraInfo();
        try {
            if (extraGold > 0) {
                jsonObject.put("extraGold", extraGold);
            }
            jsonObject.put("extraInfo", extraInfo);
            // testAnswer is the answer array serialized to a string, not a nested array.
            jsonObject.put("testAnswer", parseAnswerInfo(submitType, jsonObject).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 答案解析
     * @return
     */
    private JSONArray parseAnswerInfo(int submitType, JSONObject sendJson) {
        // Builds one entry per stored answer item of every page, with id as the 1-based page
        // position. Example: page 0 with two items and page 2 with one item give three entries
        // with ids 1, 1 and 3.
        JSONArray answerInfo = new JSONArray();
        List<CourseWarePageEntity.PageListBean> pageListInfo = getPageListInfo();
        for (int i = 0; i < pageListInfo.size(); i++) {
            try {
                JSONArray answerData = pageListInfo.get(i).getUserAnswerContent();
                if (answerData != null) {
                    for (int j = 0; j < answerData.length(); j++) {
                        JSONObject info = new JSONObject();
                        info.put("id", i + 1);
                        info.put("pageId", pageListInfo.get(i).getId());
                        JSONObject answer = answerData.getJSONObject(j);

                        //append answerInfo
                        if (pageListInfo.get(i).getIsJudge() == 1) {
                            info.put("type", answer.optInt("type"));
                            info.put("testId", answer.optInt("testId"));
                            info.put("right", answer.opt("isRight"));
                            if (answer.has("rightNum")) {
                                info.put("rightNum", answer.opt("rightNum"));
                            } else {
                                info.put("rightNum", answer.opt("rightnum"));
                            }
                            if (answer.has("wrongNum")) {
                                info.put("wrongNum", answer.opt("wrongNum"));
                            } else {
                                info.put("wrongNum", answer.opt("wrongnum"));
                            }

                            JSONObject rightAnswer = new JSONObject();
                            JSONArray rightAnswerInfos = answer.optJSONArray("rightAnswerContent");
                            if (rightAnswerInfos != null && rightAnswerInfos.length() > 0) {
                                for (int k = 0; k < rightAnswerInfos.length(); k++) {
                                    JSONObject rightAnswerInfo = (JSONObject) rightAnswerInfos.get(k);
                                    String key = String.valueOf(rightAnswerInfo.opt("id"));
                                    String value = rightAnswerInfo.optString("text");
                                    rightAnswer.put(key, value);
                                }
                            }
                            info.put("rightAnswer", rightAnswer);
                        }

                        if (answer.has("tag")) {
                            info.put("tag", answer.opt("tag"));
                        }
                        // Sets testId for every item, overwriting the value from the judge branch.
                        // When testId is missing, the item's id is used instead.
                        if (answer.has("testId")) {
                            info.put("testId", answer.optInt("testId"));
                        } else {
                            info.put("testId", answer.optInt("id"));
                        }

                        JSONArray userAnswerInfos = answer.optJSONArray("userAnswerContent");
                        JSONObject userAnswer = new JSONObject();
                        if (userAnswerInfos != null && userAnswerInfos.length() > 0) {
                            for (int k = 0; k < userAnswerInfos.length(); k++) {
                                JSONObject userAnswerInfo = (JSONObject) userAnswerInfos.get(k);
                                // For submitType 1, any non-empty answer text sets isForce to 0 on
                                // the outgoing payload, not on this entry.
                                if (submitType == 1) {
                                    String value = userAnswerInfo.optString("text");
                                    //互动题强制做答
                                    if (!TextUtils.isEmpty(value)) {
                                        sendJson.put("isForce", 0);
                                    }
                                }
                                // Answer parts without an id are left out of the userAnswer map.
                                if (userAnswerInfo.has("id")) {
                                    String key = String.valueOf(userAnswerInfo.opt("id"));
                                    String value = userAnswerInfo.optString("text");
                                    userAnswer.put(key, value);
                                }
                            }
                        }
                        info.put("userAnswer", userAnswer);
                        // 把互动题的extra透传下去
                        JSONObject extraFiled = answer.optJSONObject("extra");//互动题字段
                        if (extraFiled != null) {
                            info.put("extendField", extraFiled);
                        }
                        JSONArray times = answer.optJSONArray("times");
                        if (times != null) {
                            info.put("times", times);
                        }
                        answerInfo.put(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        return answerInfo;
    }


    private List<CourseWarePageEntity.PageListBean> getPageListInfo() {
        return pageListInfo;
    }

    private String getProtocol() {
        // The protocol is the current page's version as a string, or "1" when currentIndex is out
        // of range.
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return String.valueOf(pageListInfo.get(currentIndex).getVersion());
        }
        return "1";
    }

    public void closeH5View() {
        showBackDialog();
        mLogtf.d(TAG, "大班未来课件_点击关闭键");

    }

    /**
     * 对话框 关闭课件
     */
    protected void showBackDialog() {
        // The dialog is built once; its texts and listeners are set again on every show.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, isRecordedLive() ? 1 : 2);
        }
        alertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
        alertDialog.setVerifyShowText(isRecordedLive() ? "确定" : "退出");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(v -> {

            // Both hooks return false here, so only the closeActionView path runs unless a
            // subclass overrides them.
            if (is1v2GroupClass() || isRecordedLive()) {
                if (liveRoomProvider != null) {
                    liveRoomProvider.backLiveRoom();
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            } else {
                if (mCloseViewPagerListener != null) {
                    mCloseViewPagerListener.closeActionView();
                    mLogtf.d(TAG, "大班未来课件_点击返回键");
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        alertDialog.setCancelBtnListener(v -> {
            alertDialog.cancelDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * 提交成功
     *
     * @param submitType
     */
    public void submitSuccess(int submitType, boolean isAnswer, boolean isResubmit) {
        //提交答案成功，关闭按钮可见
        ivWebViewClose.setVisibility(View.VISIBLE);
        // The previewPath lookup uses currentIndex, so it must be in range.
        submitSuccessLog(submitType, isAnswer, pageListInfo.get(currentIndex).getPreviewPath(), isResubmit);
    }

    /**
     * 提交失败
     *
     * @param errorMsg
     * @param submitType
     */
    public void submitError(String errorMsg, int submitType, boolean isAnswer, boolean isResubmit) {
        saveRetrySno(errorMsg, submitType, isAnswer, pageListInfo.get(currentIndex).getPreviewPath(), isResubmit);
    }



    /**
     * Preload timeout: marks the timeout so the interceptor bypasses the cache, then stops and
     * reloads the page from the network and hides the failure panel.
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadComplete) {
                mLogtf.d(TAG, "h5加载组件加载超时，走在线方式重新加载 interactId："+interactId);
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Non-preload timeout: only shows the failure panel, which offers a manual reload.
     */
    private Runnable showTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadComplete) {
                rlWebViewLoadFail.setVisibility(View.VISIBLE);
            }
        }
    };

    public String getInitModuleJsonStr() {
        return mInitModuleJsonStr;
    }

    public void setGetAnswerTypeOnlyH5() {
        // The value 5 is the request type these methods use for H5-only answers.
        getAnswerType = 5;
    }

    public JSONArray getUserAnswerContent() {
        return mUserAnswerContent;
    }

    protected boolean is1v2GroupClass() {
        return false;
    }

    /**
     * Reloads the current URL in place, without loadCourse: the timeouts are not re-armed and the
     * counters are not reset. The argument is only logged.
     */
    public void reload(int isInitIos) {
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        wvSubjectWeb.reload();
        UmsAgentManager.warningLog("live_new_reload", "reload:" + isInitIos
                + "userid: " + liveRoomProvider.getDataStorage().getUserInfo().getId() + "URL " + pageListInfo.get(currentIndex).getPreviewPath());
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, H5FeatureCourseNativeBasePager.class, new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    protected boolean isRecordedLive() {
        return false;
    }

    public void setViewConfigSizeEntity() {
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultFutureCourseWareSize();
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }


    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Progress also goes to the cache at every step, not only at 100.
        if (newProgress == 100) {
            mLogtf.d(TAG, "大班未来课件_WebView加载URL完成");
        }
        newCourseCache.onProgressChanged(newProgress);
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        UmsAgentManager.warningLog("livenew_tests_load_fail", "errorCode" + errorCode + failingUrl + description);
        loadH5Error(isPreload, String.valueOf(errorCode), failingUrl);
        rlWebViewLoadFail.setVisibility(View.VISIBLE);
    }

    /**
     * 判断访问的页面类型是否是H5
     *
     * @return
     */
    private boolean checkProtocol() {
        // Versions "", "0" and "1" count as the H5 type. These get the index and JS interception
        // and load without the cw_platform parameter.
        String protocol = getProtocol();
        return TextUtils.isEmpty(protocol) || TextUtils.equals("0", protocol) || TextUtils.equals("1", protocol);
    }

    /**
     * 记录加载H5异常
     *
     * @param httpCode
     * @param httpUrl
     */
    private void loadH5Error(boolean isPreload, String httpCode, String httpUrl) {
        // currentIndex must be in range, since the page's preview path goes into the log.
        loadCourseWareFailLog(isPreload, httpCode, httpUrl, currentIndex, pageListInfo.get(currentIndex).getPreviewPath());
    }

    /**
     * 加载成功日志
     *
     * @param pagePosition
     * @param pageUrl
     * @param isPreload
     * @param previewPath
     * @param originalPath
     */
    public void loadCompleteLog(int pagePosition, String pageUrl, boolean isPreload, String previewPath, String originalPath) {
        // The load duration is counted from loadStartTime, which loadUrl sets, so for a reload it
        // still counts from the last loadCourse.
        loadSuccessTime = System.currentTimeMillis();
        XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getInflateView()));
        FutureCourseWareSnoLog.snoLoad(liveRoomProvider.getDLLogger(), interactId, "Y", isPreload, previewPath, originalPath, loadSuccessTime - loadStartTime, "", "", pagePosition, courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), pageUrl);
    }

    /**
     * 加载失败记录
     *
     * @param isPreload
     * @param httpCode
     * @param httpUrl
     * @param pagePosition
     * @param pageUrl
     */
    public void loadCourseWareFailLog(boolean isPreload, String httpCode, String httpUrl, int pagePosition, String pageUrl) {
        // A failure record carries empty preview and original paths, plus the HTTP code and URL.
        FutureCourseWareSnoLog.snoLoad(liveRoomProvider.getDLLogger(), interactId, "N", isPreload, "", "",
                System.currentTimeMillis() - loadStartTime, httpCode, httpUrl, pagePosition,
                courseWarePageEntity.getTemplateId(), courseWarePageEntity.getPageIds(), pageUrl);
    }

    /**
     * 提交题目成功
     * isResubmit 是否是重提
     *
     * @param answerType
     * @param isRecord
     * @param previewPath
     */
    public void submitSuccessLog(int answerType, boolean isRecord, String previewPath, boolean isResubmit) {
        // The duration is measured from requestStartTime.
        FutureCourseWareSnoLog.snoSubmitSuccess(liveRoomProvider.getDLLogger(), interactId, "Y", answerType, isRecord, isResubmit, System.currentTimeMillis() - requestStartTime, previewPath);
    }

    /**
     * 重提记录
     */
    public void saveRetrySno(String msg, int requestType, boolean isRecord, String previewPath, boolean isResubmit) {
        // Builds the submit-error record, marks it as resubmit and "ex", serializes it with Gson,
        // and stores it on this interactId's answer state. Nothing is saved when no state exists.
        ConcurrentHashMap<String, String> snoSubmitError = FutureCourseWareSnoLog.snoSubmitError(liveRoomProvider.getDLLogger(),
                interactId, "N", requestType, isRecord, isResubmit, System.currentTimeMillis() - requestStartTime, msg, previewPath);
        snoSubmitError.put("isResubmit", "1");
        snoSubmitError.put("ex", "Y");
        String retrySno = new Gson().toJson(snoSubmitError);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(retrySno);
            answerState.setEventType(FutureCourseWareSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Also cancels both timeout runnables, so neither can touch views after destruction.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        LiveMainHandler.removeCallbacks(showTimeOutRunnable);
    }

    /**
     * Serves WebView requests from the course cache and sends HTTP errors into the shared failure
     * log.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        /**
         * 防止ajax加载时候 截获保证加载完成
         *
         * @param view
         * @param request
         * @return
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // For H5-type pages, the first .html request of a load and any URL containing
            // WebInstertJs.indexStr() are served by dedicated cache calls. A null result stops
            // loading on the main thread and shows a toast. Other requests, and any interception
            // that returned null, fall through to the general cache below.
            String url = "" + request.getUrl();
            if (checkProtocol()) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse webResourceResponse = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d(TAG, "shouldInterceptRequest:index:url=" + url + ",response=null?" + (webResourceResponse == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        if (webResourceResponse != null) {
                            return webResourceResponse;
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //停止加载,防止重复回调
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    loadJs = true;
                    WebResourceResponse webResourceResponse = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d(TAG, "shouldInterceptRequest:js:url=" + url + ",response=null?" + (webResourceResponse == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    if (webResourceResponse != null) {
                        return webResourceResponse;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //停止加载,防止重复回调
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                }
            }


            // Before a preload timeout, a cache hit is served locally and counted in
            // loadResourceNum.
            if (!isLoadTimeout) {
                WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(view, url);
                if (webResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    mLogtf.d(TAG, "unLoadResourceNum  " + "走预加载资源 " + url);
                    loadResourceNum++;
                    return webResourceResponse;
                }
            }
            // Cache misses, and every request after a timeout, are counted here and handed to the
            // parent client.
            unLoadResourceNum++;
            mLogtf.d(TAG, "unLoadResourceNum  " + "未走预加载资源 " + url);
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int httpcode) {
            // Statuses reported by the cache are handled the same way as WebView HTTP errors.
            onReceivedHttpError(wvSubjectWeb, url, httpcode, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int errorCode, String description) {
            // Unlike onReceivedError, this only logs; the failure panel stays hidden.
            UmsAgentManager.warningLog("livenew_tests_load_fail", url + description);
            loadH5Error(isPreload, String.valueOf(errorCode), url);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String status) {
        }
    }
}
