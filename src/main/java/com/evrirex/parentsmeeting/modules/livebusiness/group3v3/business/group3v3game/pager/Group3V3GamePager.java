/*
 * Runs one game courseware page in a WebView inside a live or playback lesson and bridges it to
 * native features. The constructor stores the lesson identifiers. Callers then set the view action
 * and the two data transfers, and call loadCourseWare with a non-empty page list; that shows the
 * loading overlay, builds the cache, bridge and WebView, and adds the speech view. The page calls
 * in through the "xesApp" interface, and postMessage dispatches each JSON message by its "type".
 * Native replies go back through sendToCourseware on the UI thread. CourseWebViewClient serves
 * page, script and asset requests from the course cache, choosing the path by the current page's
 * protocol version.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager.H5CourseSpeechPagerProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer.DataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.NameUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  单组堂中的游戏化课件
 */
public class Group3V3GamePager extends BaseCoursewareNativePager {

    protected ImageView ivWebViewClose;
    protected RelativeLayout rlWebViewLoad;
    private LinearLayout rlWebViewLoadFail;
    private Button btCourseReload;

    /**
     * Carries the page's peer and room messages; while null, those messages are dropped.
     */
    private DataTransfer ircDataTransfer;
    /**
     * Carries the page's "sendRequest" messages; while null, they are dropped.
     */
    private DataTransfer httpDataTransfer;

    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;
    /**
     * Becomes true once the page reports "loadComplete"; after that, console lines mentioning
     * sendToCourseware are reported as caught exceptions.
     */
    private boolean isLoadComplete = false;
    /**
     * Together with loadStartTime, gives the load duration logged in onLoadComplete.
     */
    protected long loadEndTime;
    protected ConfirmAlertDialog backDialog;
    protected ConfirmAlertDialog alertDialog;
    protected AnimationBusiness animationBusiness;
    private long loadStartTime;
    /**
     * True when the cache reports the courseware came from local storage; it is logged with the
     * load duration.
     */
    private boolean isPreload;
    private LiveViewAction mLiveViewAction;
    private NewCourseCache newCourseCache;
    /**
     * Page descriptors; element 0 supplies the URL, and the element at currentIndex supplies the
     * protocol version.
     */
    List<GameCourseWarePageEntity.PageListBean> pageListInfo;
    private StaticWeb staticWeb;

    /**
     * While false, every request is first offered to the course cache in shouldInterceptRequest.
     */
    private boolean isLoadTimeout = false;
    /**
     * Makes sure only the first ".html" request is routed through interceptIndexRequest; the
     * reload button clears it so the reloaded index is intercepted again.
     */
    private boolean addJs = false;
    private boolean loadJs = false;
    private boolean isSubmit = false;

    /**
     * Index into pageListInfo that getProtocal and the cache load read.
     */
    private int currentIndex = 0;
    private LiveGetInfo mGetInfo;
    String packageId;
    String pageIds;
    String courseWareId;
    String interactId;
    String pageType;
    boolean isPlayBack;

    public Group3V3GamePager(Context context, LiveGetInfo getInfo,
                             String packageId,
                             String pageIds,
                             String courseWareId,
                             String interactId,
                             String pageType,
                             Boolean isPlayBack) {
        // The Boolean isPlayBack is unboxed into the field, so it must not be null.
        super(context);
        this.mGetInfo = getInfo;
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = courseWareId;
        this.interactId = interactId;
        this.pageType = pageType;
        this.isPlayBack = isPlayBack;

        // logger and mLogtf are inherited fields; they are replaced here so all output goes under
        // the game tag.
        logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);
        mLogtf = new LogToFile(context, Group3v3GameConfig.TAG);
        // A failure to attach interactId is reported rather than thrown, so construction still
        // completes.
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public View initView() {
        // The WebView id comes from the livevideo module's resources, and the other views come
        // from this module's resources.
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native, null);
        wvSubjectWeb = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivWebViewClose = view.findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoad = view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = view.findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = view.findViewById(R.id.bt_live_business_future_course_fail_reload);
        return view;
    }

    /**
     * The page list must hold at least one page, since initWebView reads element 0 directly.
     * mLiveViewAction must already be set, because initSpeechProcessor adds a view through it.
     */
    public void loadCourseWare(GameCourseWarePageEntity gameCourseWarePageEntity){
        pageListInfo = gameCourseWarePageEntity.getPageList();
        initData();
        initListener();
    }

    @Override
    public void initData() {
        // The overlay goes up before the load starts, and the WebView stays invisible until
        // onLoadComplete reveals it.
        startLoading();
        initWebView();
        initSpeechProcessor();
    }

    private void startLoading(){
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        // mContext must be an Activity and mView a ViewGroup, because both are cast without a
        // check. The overlay is keyed by this class, and stopLoading and the interceptor hide it
        // with the same key.
        LiveLoadingManager.newInstance().showLoading((Activity) mContext,
                Group3V3GamePager.class,
                new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
    }

    private void stopLoading(){
        LiveLoadingManager.newInstance().hideLoading(Group3V3GamePager.class);
        // Also clears any failure layout left by an earlier failed index load.
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // newCourseCache exists only after initWebView, so progress is forwarded to the cache only
        // once loading has started.
        newCourseCache.onProgressChanged(newProgress);
    }

    @Override
    public void initListener() {
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes the whole host activity, not just this pager.
                if(mContext instanceof Activity){
                    ((Activity) mContext).finish();
                }
                mLogtf.d("3v3游戏互动_点击关闭键");
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared so the interceptor treats the reloaded index and script
                // as first requests and serves them from the cache again.
                addJs = false;
                loadJs = false;
                wvSubjectWeb.reload();
                LiveLoadingManager.newInstance().showLoading((Activity) mContext,
                        Group3V3GamePager.class,
                        new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView));
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.d("3v3游戏互动_WebView加载失败重试");
            }
        });
    }

    private void initSpeechProcessor(){
        // The guard keeps repeated loadCourseWare calls from creating a second provider and adding
        // its view twice.
        if(h5CourseSpeechPagerProvider == null){
            h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(
                    mContext, pageIds, BusinessDataUtil.isEnglish(mGetInfo), isPlayBack, true, "Group3V3GamePager",
                    mGetInfo, new H5CourseSpeechListener() {

                @Override
                public void sendSpeechProvider(String data) {
                    // Speech results are passed to the page through the bridge. initData builds
                    // the bridge before this provider, so it is normally present.
                    if(staticWeb != null) {
                        staticWeb.transmitToCourseware(data);
                    }
                }

                @Override
                public void uploadAudio(int type, int time, String filePath) {}
            });
            mLiveViewAction.addView(h5CourseSpeechPagerProvider.initSpeechView());
        }
    }

    private void initWebView() {
        // The cache is keyed by the live id and pageIds, and it serves both request interception
        // and the local lookup for console messages.
        newCourseCache = new GroupCourseCache(mContext, mGetInfo.getId(), pageIds, true);
        addJavascriptInterface();
        // Colour 0 and alpha 0 make the WebView transparent, so the native layer shows through the
        // page.
        wvSubjectWeb.setBackgroundColor(0);
        wvSubjectWeb.getBackground().setAlpha(0);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Appending "" turns a null message into "null", so contains() cannot throw.
                if (isLoadComplete && (consoleMessage.message() + "").contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                // The cache decides which local file, if any, matches a console message.
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });

        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        // The cache reports HTTP codes to this client, which routes them to onReceivedHttpError.
        newCourseCache.setOnHttpCode(courseWebViewClient);
        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String origin, String rtcId, JSONObject message, String jsb) {
                // getString throws when "type" is missing, and the catch at the end of this method
                // reports that.
                try {
                    String type = message.getString("type");
                    logger.d("postMessage(): message = " + message);
                    if (h5CourseSpeechPagerProvider != null) {
                        // The speech provider sees each message first; a message it consumes is
                        // not dispatched further.
                        if (h5CourseSpeechPagerProvider.processInterceptEvent(message)) {
                            return;
                        }
                    }
                    if ("answer".equals(type)) {
                        onAnswer(message);
                    } else if ("loadComplete".equals(type)) {
                        // The flag is set before the handler runs, so console monitoring starts
                        // from the same message.
                        isLoadComplete = true;
                        onLoadComplete(origin, message);
                    } else if ("getConfigData".equals(type)) {
                        getConfigData();
                    } else if ("sendPeerMessage".equals(type)) {
                        // Peer and room messages go through the same transfer unchanged; the
                        // transfer tells them apart by their content.
                        if(ircDataTransfer != null){
                            ircDataTransfer.sendData(message);
                        }
                    } else if ("sendRoomMessage".equals(type)) {
                        if(ircDataTransfer != null){
                            ircDataTransfer.sendData(message);
                        }
                    } else if ("sendRequest".equals(type)) {
                        if(httpDataTransfer != null){
                            httpDataTransfer.sendData(message);
                        }
                    } else if ("openResultPage".equals(type)) {
                        // JavaScript interface calls do not arrive on the UI thread, so handlers
                        // that touch views or dialogs are posted; the logging handlers run inline.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                openResultPage(message);
                            }
                        });
                    } else if ("closeWebView".equals(type)) {
                        post(new Runnable(){
                            @Override
                            public void run() {
                                closeWebView(message);
                            }
                        });
                    } else if ("recvGoldAndEnergy".equals(type)) {
                        post(new Runnable(){
                            @Override
                            public void run() {
                                recvGoldAndEnergy(message);
                            }
                        });
                    } else if ("pushSnoLog".equals(type)) {
                        pushSnoLog(message);
                    } else if ("pushDebugLog".equals(type)) {
                        pushDebugLog(message);
                    } else if ("popDialog".equals(type)){
                        post(new Runnable() {
                            @Override
                            public void run() {
                                popDialog(message);
                            }
                        });
                    } else if ("toast".equals(type)){
                        post(new Runnable() {
                            @Override
                            public void run() {
                                toast(message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
        // "xesApp" is the name the page uses to call postMessage.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        String url = pageListInfo.get(0).getPreviewPath();
        // Protocols other than empty, "0" and "1" get a platform marker. "a.html" becomes
        // "a.html?cw_platform=android", and "a.html?x=1" becomes "a.html?x=1&cw_platform=android".
        // Older protocols load the URL unchanged and rely on the interceptor instead.
        if (!TextUtils.isEmpty(getProtocal()) && !TextUtils.equals("0", getProtocal())
                && !TextUtils.equals("1", getProtocal()))
        {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d("3v3游戏互动_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d("3v3游戏互动_WebView开始加载URL：" + url + "?cw_platform=android");
            }
        } else {
            wvSubjectWeb.loadUrl(url);
            mLogtf.d("3v3游戏互动_WebView开始加载URL：" + url);
        }
        // loadFrom 1 means local, so isPreload is true; any other non-zero value means network. A
        // result of 0 is also counted as preloaded.
        int loadFrom = newCourseCache.loadCourseWareUrl(pageListInfo.get(currentIndex).getPreviewPath());
        if (loadFrom != 0) {
            isPreload = loadFrom == 1;
        } else {
            isPreload = true;
        }
        logger.d(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        // Non-published builds also toast the resource source, for testing.
        if(!AppConfig.isPulish) {
            XesToastUtils.showToast(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        }
        // Taken after the load has been issued; onLoadComplete subtracts it to get the duration.
        loadStartTime = System.currentTimeMillis();
        Group3v3GameLogUtils.snoLoading(getLiveAndBackDebug(), interactId);
    }

    /**
     * 消息提醒弹窗
     * */
    private void toast(JSONObject message) {
        // A message without "data", or with empty text, shows nothing. A "data" value that is not
        // an object raises JSONException, which is reported.
        try {
            if(message.has("data")){
                JSONObject data = message.getJSONObject("data");
                String text = data.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    XesToastUtils.showToast(text);
                }
            }
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 提供与前端交互的弹窗
     * */
    private void popDialog(JSONObject message) {
        try {
            // A missing "data" object makes the next line throw; the outer catch reports it and no
            // dialog appears.
            JSONObject data = message.optJSONObject("data");
            final String dialogId = data.optString("dialogId");
            final String content = data.optString("content");
            final String confirmText = data.optString("confirmText");
            final String cancelText = data.optString("cancelText");
            // All three texts are required; if any one is empty, the request is ignored.
            if(TextUtils.isEmpty(content) || TextUtils.isEmpty(confirmText) || TextUtils.isEmpty(cancelText)){
                return;
            }

            // One dialog is reused across requests; each call replaces its text and both button
            // listeners.
            if(alertDialog == null){
                alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            }
            alertDialog.initInfo(content);
            alertDialog.setVerifyShowText(confirmText);
            alertDialog.setCancelShowText(cancelText);
            alertDialog.showDialog();
            alertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page receives
                    // {"type":"postDialogResult","data":{"dialogId":…,"confirm":true}}, and
                    // dialogId lets it match the answer to its request.
                    JSONObject dialogResultMsg = new JSONObject();
                    JSONObject resultMsg = new JSONObject();
                    try {
                        dialogResultMsg.put("type", "postDialogResult");
                        resultMsg.put("dialogId", dialogId);
                        resultMsg.put("confirm", true);
                        dialogResultMsg.put("data", resultMsg);
                        sendToCourseware(dialogResultMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog before replying with confirm false.
                    alertDialog.cancelDialog();
                    JSONObject dialogResultMsg = new JSONObject();
                    JSONObject resultMsg = new JSONObject();
                    try {
                        dialogResultMsg.put("type", "postDialogResult");
                        resultMsg.put("dialogId", dialogId);
                        resultMsg.put("confirm", false);
                        dialogResultMsg.put("data", resultMsg);
                        sendToCourseware(dialogResultMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 前端自定义日志打入本地日志
     * */
    private void pushDebugLog(JSONObject message) {
        try {
            JSONObject data = message.optJSONObject("data");
            // The page's "data" object is written into the local log file as a JSON string.
            mLogtf.d(data.toString());
        } catch (Exception e){
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 日志上报
     * */
    private void pushSnoLog(JSONObject message) {
        try {
            JSONObject data = message.optJSONObject("data");
            // optInt returns 0 when "urlType" is absent, and 0 falls to the default branch, so
            // nothing is reported.
            int urlType = data.optInt("urlType");
            // A missing "logParams" object throws here, and the catch reports it. Gson turns the
            // object into a map, and its "eventtype" entry names the event.
            String logParams = data.optJSONObject("logParams").toString();
            HashMap requestParams = GSONUtil.fromJson(logParams, HashMap.class);
            String eventType = (String) requestParams.get("eventtype");
            switch (urlType) {
                case 1: //页面
                    getLiveAndBackDebug().umsAgentDebugPv(eventType,requestParams);
                    break;
                case 2: //点击、曝光
                    getLiveAndBackDebug().umsAgentDebugInter(eventType, requestParams);
                    break;
                case 3:
                    //系統，错误，崩溃；
                    getLiveAndBackDebug().umsAgentDebugSys(eventType, requestParams);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 收到金币和能量通知，则到文化课上课界面提示金币和能量
     * */
    private void recvGoldAndEnergy(JSONObject message) {
        try {
            JSONObject data = message.optJSONObject("data");
            // Missing values count as 0. Gold is stored through an achievement entity and energy
            // through its own update, and then the result page is told to close.
            int gold = data.optInt("gold");
            int energy = data.optInt("energy");
            AchievementEntity entity = new AchievementEntity();
            entity.setGold(gold);
            AchievementStateManager.updateAchieveState(mContext, entity);
            AchievementStateManager.updateEnergyAchieveState(mContext, 0, energy);
            notifyResultPagerClose();
        } catch (Exception e){
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 结算页关闭事件
     * */
    private void closeWebView(JSONObject message) {
        // The message content is not read; only the registered close listener, if any, is told.
        if(onPagerClose != null){
            onPagerClose.onClose(this);
        }
    }

    /**
     * H5中开启结算页
     * */
    private void openResultPage(JSONObject message) {
        // The result page replaces the game in the same WebView, and the close button is hidden so
        // the page controls how it exits.
        JSONObject data = message.optJSONObject("data");
        String url = data.optString("url");
        if(!TextUtils.isEmpty(url)){
            wvSubjectWeb.loadUrl(url);
            ivWebViewClose.setVisibility(View.GONE);
        }
    }

    /**
     * 向H5传递数据
     * */
    private void getConfigData() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject();
            // The plugin under module id 520 is serialized with Gson and sent as a nested object.
            LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(520);
            params.put("pluginInfo", new JSONObject(GSONUtil.toJson(livePlugin)));
            // Cached group data is sent only in live mode, and only when the shared store holds a
            // non-empty value for this live id.
            if(!isPlayBack) {
                String groupInfo = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), "", 1);
                if (!TextUtils.isEmpty(groupInfo)) {
                    params.put("groupInfo", new JSONObject(groupInfo));
                }
            }
            params.put("bizId", mGetInfo.getBizId());
            // These ids and courseWareId, packageId and pageType must be numeric strings, because
            // Integer.valueOf parses them. A non-numeric value throws NumberFormatException, which
            // the JSONException catch does not cover.
            params.put("planId", Integer.valueOf(mGetInfo.getId()));
            params.put("pattern", mGetInfo.getPattern());
            params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            params.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
            params.put("stuCouId", mGetInfo.getStuCouId());
            params.put("interactionId", interactId);
            params.put("courseWareId", Integer.valueOf(courseWareId));
            params.put("packageId", Integer.valueOf(packageId));
            params.put("pageIds", pageIds);
            // Playback is sent as 1 or 0, not as a boolean.
            params.put("isPlayback", isPlayBack ? 1 : 0);
            params.put("packageAttr", Integer.valueOf(pageType));
            params.put("displayName", NameUtils.getNameForChineseClass(mGetInfo));
            params.put("iconUrl", LiveAppUserInfo.getInstance().getHeadImg());
            jsonObject.put("type", "postConfigData");
            jsonObject.put("data", params);
            sendToCourseware(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
        }
    }

    /**
     * A no-op hook; subclasses can override it to handle the page's "answer" messages.
     */
    protected void onAnswer(JSONObject message) {}

    protected void onLoadComplete(String origin, JSONObject message) {
        // View changes are posted to the UI thread, while the timing below is computed on the
        // calling thread right away.
        post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                ivWebViewClose.setVisibility(View.GONE);
                stopLoading();
            }
        });
        loadEndTime = System.currentTimeMillis();
        // The duration is measured from the URL being issued to the page's "loadComplete".
        Group3v3GameLogUtils.snoLoad(getLiveAndBackDebug(), interactId, isPreload, loadEndTime - loadStartTime, "");
        mLogtf.d("3v3游戏互动_WebView加载完毕");
    }

    public String getProtocal() {
        // Returns the current page's version as a string. An out-of-range index gives "1", which
        // selects the older protocol path (plain URL and cache interception).
        if (currentIndex >= 0 && currentIndex < pageListInfo.size()) {
            return "" + pageListInfo.get(currentIndex).getVersion();
        }
        return "1";
    }

    /**
     * Must be called before loadCourseWare, because the speech view is added through this action.
     */
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.mLiveViewAction = liveViewAction;
    }

    /**
     * For protocols empty, "0" and "1", it serves the first ".html" request through
     * interceptIndexRequest and script URLs containing WebInstertJs.indexStr() through
     * interceptJsRequest. It then offers any remaining request to the general cache, and falls
     * back to the default loader.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl() + "";
            if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal()))
            {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        // With no cached index, loading stops and the reload layout appears, so
                        // the user can retry through btCourseReload.
                        if (response != null) {
                            return response;
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                    LiveLoadingManager.newInstance().hideLoading(Group3V3GamePager.class);
                                    rlWebViewLoadFail.setVisibility(View.VISIBLE);
                                }
                            });
                            XesToastUtils.showToast("加载失败，请刷新");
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
                        // A missing script only stops loading; unlike the index case, the overlay
                        // and the failure layout are left as they are.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast("加载失败，请刷新");
                    }
                }
            }
            if (!isLoadTimeout) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int errorCode, String description) {
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String type) {
        }

        @Override
        public void onHttpCode(String url, int errorCode) {
            // Cache-reported codes go through the same path as WebView HTTP errors.
            onReceivedHttpError(wvSubjectWeb, url, errorCode, "");
        }
    }

    public void setIrcDataTransfer(DataTransfer dataTransfer){
        this.ircDataTransfer = dataTransfer;
    }

    public void setHttpDataTransfer(DataTransfer dataTransfer) {
        this.httpDataTransfer = dataTransfer;
    }

    public WebView getWebView(){
        return wvSubjectWeb;
    }

    protected void sendToCourseware(final JSONObject message) {
        // Posting keeps every call to the WebView on the UI thread, whichever thread the caller is
        // on. The message goes out with target origin "*" and the current protocol.
        post(new Runnable() {
            @Override
            public void run() {
                logger.d("sendToCourseware(): type = " + message);
                StaticWeb.sendToCourseware(wvSubjectWeb, message, "*", getProtocal());
            }
        });
    }

    /**
     * Tells the page the question ended by imitating a room message. "content" carries a JSON
     * string, not an object, with notice type 143 and pageType parsed as an integer.
     */
    public void onQuestionEnd() {
        JSONObject params = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("type", 143);
            content.put("pub", false);
            content.put("interactId", interactId);
            content.put("pageType", Integer.valueOf(pageType));
            data.put("content", content.toString());
            params.put("data", data);
            params.put("type", "onRecvRoomMessage");
            sendToCourseware(params);
        } catch (JSONException e) {
            e.printStackTrace();;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLogtf.d("3v3游戏互动_课件销毁");
        // The provider is destroyed and cleared before the WebView is destroyed.
        if(h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
            h5CourseSpeechPagerProvider = null;
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

    /**
     * 通知结算页关闭
     * */
    private void notifyResultPagerClose() {
        // Posts notice type 143 with closeResultPager set, for EventBus subscribers that handle
        // the result page.
        QuestionResultEvent event = new QuestionResultEvent();
        event.setCloseResultPager(true);
        event.setNoticeType(143);
        EventBus.getDefault().post(event);
    }
}
