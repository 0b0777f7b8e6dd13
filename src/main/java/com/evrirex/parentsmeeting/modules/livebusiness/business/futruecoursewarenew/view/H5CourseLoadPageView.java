/*
 * Hosts an interactive H5 courseware page for a live or playback lesson inside a Tencent X5
 * WebView. Where it can, the page's index, injected script and other resources come from a local
 * course cache; otherwise they come from the network. load stores the message protocol, asks the
 * cache for a preload mode and calls loadUrl, which starts the page and, for preloaded courseware,
 * arms a timeout that reloads without general cache interception. CourseWebViewClient routes each
 * request and counts served against unserved resources, and it reports load errors to the
 * H5JsBrageListener. The send methods build JSON messages and hand them to StaticWeb, which is
 * also the page's "xesApp" bridge and passes courseware messages back to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.H5JsBrageListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers set the listener, then call load; the page later calls loadComplete, and destroy
 * releases the web view.
 */
public class H5CourseLoadPageView extends BaseCoursewareNativePager {
    private static final String TAG = "H5CourseLoadPageView";
    protected LiveGetInfo mGetInfo;
    private String protocol;
    private String interactId;
    /**
     * One-shot guard: only the first .html request after load or reload goes through the cache's
     * index interception.
     */
    private boolean addJs = false;
    /**
     * Set when a script request matching the injected-script marker is intercepted; cleared by
     * load and reload.
     */
    private boolean loadJs = false;
    private NewCourseCache newCourseCache;
    private LinearLayout rlWebViewLoadFail;
    private RelativeLayout rlWebViewLoad;
    private StaticWeb staticWeb;
    private H5JsBrageListener h5JsBrageListener;
    private ImageView ivWebViewClose;
    private TextView tvLoadfailMsg;
    private Button btCourseReload;
    private LiveAndBackDebug mLiveAndBackDebug;
    private boolean isBackgroundLoading;
    /**
     * Set by the timeout runnable; while true, shouldInterceptRequest skips the general cache
     * lookup so the remaining resources load from the network.
     */
    private Boolean isLoadTimeout = false;
    private boolean isPlayBack;
    /** 是否支持自定义键盘 */
    private boolean isSupportKeyboard = false;
    /**
     * Set by loadComplete; a timeout that fires after this does nothing, and console messages
     * containing "sendToCourseware" are reported only once this is set.
     */
    private boolean isLoadComplete = false;
    /**
     * True when the cache reports preload mode 0 or 1; it decides whether loadUrl arms the timeout
     * and is passed to loadH5Error.
     */
    private boolean isPreload;
    /**
     * Load timeout in milliseconds, defaulting to 20000; the constructor may raise it from live
     * info but never lowers it below 20000.
     */
    private long courseWareTimeOutTime = 20000L;

    public void setBackgroundLoading(boolean backgroundLoading) {
        isBackgroundLoading = backgroundLoading;
    }

    /**
     * Fields are assigned before initView and initWebView run, because initWebView reads mGetInfo
     * and interactId to build the cache.
     */
    public H5CourseLoadPageView(Context context, LiveGetInfo liveGetInfo, String interactId, boolean isPlayBack, LiveAndBackDebug exceptionCompose, final boolean isSupportKeyboard) {
        super(context, false);
        this.mGetInfo = liveGetInfo;
        this.interactId = interactId;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = exceptionCompose;
        this.isSupportKeyboard = isSupportKeyboard;
        mLogtf = new LogToFile(context, "FutureCourseWarePagerManager");
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // Example: a configured "15000" is raised to 20000, "30000" is kept, and a missing or
        // non-numeric value makes Long.parseLong throw NumberFormatException, which falls back to
        // 20000.
        try {
            String courseware_timeout_ms = liveGetInfo.getProperties(59, "coursewareTimeoutMS");
            courseWareTimeOutTime = Long.parseLong(courseware_timeout_ms);
            if (courseWareTimeOutTime < 20000L) {
                courseWareTimeOutTime = 20000L;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 20000L;
            e.printStackTrace();
        }
        // initView must run first because initWebView configures the wvSubjectWeb that initView
        // looks up from the inflated layout.
        mView = initView();
        initWebView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.live_business_feature_courseware_h5_page_layout, null);
        wvSubjectWeb = (com.tencent.smtt.sdk.WebView) view.findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = (ImageView) view.findViewById(R.id.iv_live_business_future_course_close);

        // 加载过程动画
        rlWebViewLoad = (RelativeLayout) view.findViewById(R.id.live_business_rl_webView_loading_container);
        //加载失败
        rlWebViewLoadFail = (LinearLayout) view.findViewById(R.id.ll_live_business_future_course_load_fail);
        tvLoadfailMsg = (TextView) view.findViewById(R.id.tv_loadfail_msg);
        btCourseReload = (Button) view.findViewById(R.id.bt_live_business_future_course_fail_reload);


        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing tells the listener first, then posts the team-PK close event, which is
                // sent only when team PK is allowed.
                if (h5JsBrageListener != null) {
                    h5JsBrageListener.closeH5View();
                }
                // 关闭组队pk
                controlClassPkingPager(false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                reload();
                mLogtf.d("大班未来课件_WebView加载失败重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Logs how long the page stayed attached, measured from the last attach to the detach.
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

    /**
     * Clears the index, script and timeout flags so the reloaded page is intercepted from the
     * cache again as on a first load. mContext must be an Activity, or the cast for the loading
     * overlay fails.
     */
    public void reload() {
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        wvSubjectWeb.reload();
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, H5CourseLoadPageView.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    private void initWebView() {
        // The cache is keyed by live id and interactId, plus the start time only in playback; a
        // live lesson passes 0.
        newCourseCache = new NewCourseCache(mContext, mGetInfo.getId(), interactId, isPlayBack ? mGetInfo.getsTime() : 0);

        addJavascriptInterface();

        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The "" prefix turns a null message into the text "null" rather than failing on
                // contains.
                if (isLoadComplete && ("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }



            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });
        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        // The same client object receives HTTP codes from the cache, so cache-side failures go
        // through onReceivedHttpError like WebView-side ones.
        newCourseCache.setOnHttpCode(courseWebViewClient);
        wvSubjectWeb.setWebViewClient(courseWebViewClient);
        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String type, final String string, final JSONObject jsonObject, final String protocol) {
                if (h5JsBrageListener != null) {
                    h5JsBrageListener.postCourseMessage(type, jsonObject);
                }
            }
        });

        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
    }

    /**
     * The protocol is stored before loadUrl because checkProtocol reads it to decide URL handling
     * and interception.
     */
    public void load(final String url, final String protocol) {
        addJs = false;
        loadJs = false;
        this.protocol = protocol;
        isLoadTimeout = false;
        staticWeb.setLoadUrl(url);

        // Any mode other than 0 or 1 counts as a non-preload load, so no timeout is armed for it.
        int preloadMode = newCourseCache.loadCourseWareUrl(url);
        //加载方式为 0 或 1 时算作预加载
        if (preloadMode == 0) {
            isPreload = true;
        } else if (preloadMode == 1) {
            isPreload = true;
        } else{
            isPreload = false;
        }
        loadUrl(url);
        // The served and unserved counters restart for each new page load.
        loadResourceNum = 0;
        unLoadResourceNum = 0;

        LiveLoadingManager.newInstance().showLoading((Activity) mContext, H5CourseLoadPageView.class, new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
    }

    /**
     * 展示网页，区分后台加载和前台加载
     */
    public void loadUrl(String url) {
        // Background loading keeps the web view INVISIBLE while it loads; loadComplete makes it
        // visible later.
        if (isBackgroundLoading) {
            wvSubjectWeb.setVisibility(View.INVISIBLE);
        } else {
            wvSubjectWeb.setVisibility(View.VISIBLE);
        }
        // For empty, "0" or "1" protocols the URL is loaded unchanged. Otherwise the platform
        // marker is appended: "index.html?a=1" becomes "index.html?a=1&cw_platform=android" and
        // "index.html" becomes "index.html?cw_platform=android".
        if (checkProtocol()) {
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
        if (isPreload) {
            // Any earlier pending timeout is removed first, so repeated loads leave only one
            // countdown running.
            LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
            LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
        }
    }

    /**
     * 课件加载完成，根据参数显示或隐藏关闭按钮
     */
    public void loadComplete(boolean showClose) {
        // Marking completion here makes a timeout that is still pending do nothing. The web view
        // is shown even if the page was loaded in the background.
        if (!showClose) {
            ivWebViewClose.setVisibility(View.GONE);
        } else {
            ivWebViewClose.setVisibility(View.VISIBLE);
        }
        mLogtf.d("h5加载组件加载成功 interactId：" + interactId);
        isLoadComplete = true;
        wvSubjectWeb.setVisibility(View.VISIBLE);
        mLogtf.d("H5CourseLoadPageViewunLoadResourceNum" + unLoadResourceNum + "     loadResourceNum :    " + loadResourceNum);
        LiveLoadingManager.newInstance().hideLoading(H5CourseLoadPageView.class);
    }

    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // On timeout, isLoadTimeout stops the general cache lookup. addJs stays true, so the
            // reload's .html request also skips index interception and goes to the network, while
            // script requests are still intercepted for protocols that pass checkProtocol.
            if (!isLoadComplete) {
                mLogtf.d("h5加载组件加载超时，走在线方式重新加载 interactId：" + interactId);
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Decides for each request whether the course cache or the default WebView path serves it, and
     * counts the outcome.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            WebResourceResponse webResourceResponse = null;
            String url = "" + webResourceRequest.getUrl();
            // Index and script interception applies only when checkProtocol passes; other
            // protocols go straight to the general cache lookup.
            if (checkProtocol()) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        webResourceResponse = newCourseCache.interceptIndexRequest(webView, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (webResourceResponse == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        if (webResourceResponse != null) {
                            loadResourceNum ++;
                            return webResourceResponse;
                        } else {
                            // stopLoading is posted to the main handler because this interception
                            // callback is not guaranteed to run on the UI thread. When the index
                            // response is null, the request still continues to the general cache
                            // lookup below.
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
                    webResourceResponse = newCourseCache.interceptJsRequest(webView, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (webResourceResponse == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    if (webResourceResponse != null) {
                        loadResourceNum ++;
                        return webResourceResponse;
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
            // Before a timeout, any resource the cache can serve counts as loaded; after a timeout
            // this lookup is skipped.
            if (!isLoadTimeout) {
                webResourceResponse = newCourseCache.shouldInterceptRequest(webView, url);
                if (webResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    loadResourceNum++;
                    return webResourceResponse;
                }
            }
            // Every request the cache did not serve is counted as unloaded and passed to the
            // default handling.
            unLoadResourceNum ++;
            mLogtf.d("H5CourseLoadPageView" + "unLoadResourceNum" + "  未走预加载资源 " + url);
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Cache-reported HTTP codes carry no description, so an empty one is passed along.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }


        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String msg) {

        }

        @Override
        public void onReceivedHttpError(WebView webView, String url, int statusCode, String description) {
            UmsAgentManager.warningLog("livenew_tests_load_fail", description + "1statusCode" + statusCode, url);
            if (h5JsBrageListener != null) {
                h5JsBrageListener.loadH5Error(isPreload, description);
            }
        }


    }

    /**
     * 向课件请求答案
     */
    public void getAnswerWithAnswerType(CourseWarePageEntity.PageListBean pageListBean) {
        // Sends {"type":"getAnswer","data":{...}}; data holds is_judge 1 only when the page is a
        // judged page, and a null page sends empty data.
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("type", "getAnswer");
            JSONObject jsonObject = new JSONObject();
            if (pageListBean!=null && pageListBean.getIsJudge()==1){
                jsonObject.put("is_judge", 1);
            }
            dataObj.put("data", jsonObject);
            sendToCourseware(dataObj, getProtocol());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("sendAnswer error ,interactId: " + interactId, e);
        }
    }

    /**
     * 向课件发送消息
     */
    public void sendToCourseware(JSONObject json, String cwPlatform) {
        // Every message is posted with target origin "*", and the second argument is passed on as
        // the courseware platform.
        staticWeb.sendToCourseware(json, "*" , cwPlatform);
    }

    public void transmitToCourseware(String content) {
        staticWeb.transmitToCourseware(content);
    }

    /**
     * 发送判题数据
     */
    public void sendCourseJudgeData(JSONObject json, JSONArray array) {
        // Every element must hold a userAnswerContent array, or the JSONException aborts the whole
        // send. testId and type are written back into the same element objects, and the caller's
        // json is changed in place.
        try {
            JSONArray newJsonArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                JSONArray jsonArray = jsonObject.getJSONArray("userAnswerContent");
                jsonObject.put("userAnswerContent", jsonArray);
                jsonObject.put("testId", jsonObject.opt("testId"));
                jsonObject.put("type", jsonObject.opt("type"));
                newJsonArray.put(jsonObject);
            }
            // An empty input array sends nothing. Otherwise the message is lookAnswerStatus with
            // isCanAnswer and is_judge both set to 1.
            if (newJsonArray.length() > 0) {
                json.put("type", "lookAnswerStatus");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isCanAnswer", 1);
                jsonObject.put("is_judge", 1);
                jsonObject.put("userAnswerContent", newJsonArray);
                json.put("data", jsonObject);
                staticWeb.sendToCourseware(json, "*" , protocol);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    public void sendCourseData(JSONObject json, JSONArray array) {
        try {
            // Only the first element's answers are used; an empty array makes getJSONObject(0)
            // throw, which is caught and logged.
            JSONArray jsonArray = array.getJSONObject(0).getJSONArray("userAnswerContent");
            // Nothing is sent when that element has no answers. Unlike the judge variant, this
            // message carries no is_judge flag.
            if (jsonArray.length() > 0) {
                json.put("type", "lookAnswerStatus");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isCanAnswer", 1);
                jsonObject.put("userAnswerContent", jsonArray);
                json.put("data", jsonObject);
                staticWeb.sendToCourseware(json, "*" , protocol);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    /**
     * 发给课件直播id和用户id
     */
    public void sendToCourseWareForLog() {
        // Gives the courseware the live id and student id as a courseInfo message; any failure is
        // caught and reported rather than thrown.
        try {
            JSONObject json = new JSONObject();
            json.put("type", "courseInfo");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("liveId", mGetInfo.getId());
            jsonObject.put("userId", LiveAppUserInfo.getInstance().getStuId());
            json.put("data", jsonObject);
            staticWeb.sendToCourseware(json, "*", protocol);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            mLogtf.e("onLoadComplete", e);
        }
    }

    private String getProtocol() {
        return protocol;
    }

    /**
     * 判断协议版本
     */
    private boolean checkProtocol() {
        // Example: a null, empty, "0" or "1" protocol returns true, while "2" returns false, which
        // turns off index and script interception and makes loadUrl append cw_platform.
        return TextUtils.isEmpty(protocol) || TextUtils.equals("0", protocol) || TextUtils.equals("1", protocol);
    }

    /**
     * 课件提交答案成功后close按钮显示
     */
    public void submitSuccess() {
        // Called once the answer is submitted, so the close button is shown even if loadComplete
        // hid it.
        ivWebViewClose.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (newProgress == 100) {
            mLogtf.d("大班未来课件_WebView加载URL完成");
        }
        // Every progress step, not only 100, is forwarded to the cache.
        newCourseCache.onProgressChanged(newProgress);
    }

    @Override
    protected void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // WebView load errors go through the same warning log and listener callback as HTTP
        // errors.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        UmsAgentManager.warningLog("livenew_tests_load_fail", description + "errorCode" + errorCode, failingUrl);
        if (h5JsBrageListener != null) {
            h5JsBrageListener.loadH5Error(isPreload, description);
        }
    }

    public boolean isPreload() {
        return isPreload;
    }

    /**
     * Incremented while requests are intercepted, reset by load, and reported as strings through
     * the two getters below.
     */
    int loadResourceNum = 0;
    int unLoadResourceNum = 0;
    public String getResourceNum() {
        return String.valueOf(loadResourceNum);
    }

    public String getUnResourceNum() {
        return String.valueOf(unLoadResourceNum);
    }

    public void setH5JsBrageListener(H5JsBrageListener h5JsBrageListener) {
        this.h5JsBrageListener = h5JsBrageListener;
    }

    /**
     * 组队PK关闭PK
     */
    private void controlClassPkingPager(boolean isShow) {
        // Posts the close event only when team PK is allowed, with allow value "1"; the close
        // button passes false.
        if (mGetInfo != null) {
            if ("1".equals(mGetInfo.getIsAllowTeamPk())) {
                ClassPkingCloseEvent event = new ClassPkingCloseEvent();
                event.setClosePkingPager(isShow);
                event.setInteractionId(interactId);
                EventBus.getDefault().post(event);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout stops it from stopping or reloading a web view that is
        // already torn down.
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
    }
    public void destroy() {
        // The web view is destroyed before the base teardown and the timeout removal in onDestroy.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }
}
