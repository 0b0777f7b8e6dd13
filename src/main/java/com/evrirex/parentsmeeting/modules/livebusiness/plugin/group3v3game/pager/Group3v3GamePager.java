/*
 * Hosts a web-based 3v3 group game inside a WebView and relays messages between the page and the
 * live room. The constructor builds a course cache, a script bridge and a speech processor. load()
 * then loads the URL, shows a loading overlay and lets CourseWebViewClient serve the index and
 * injected script from NewCourseCache. Page messages reach the StaticWeb callback, which
 * dispatches them by their "type" to handlers that answer through sendToCourseware. Messages that
 * need the IRC or HTTP channel are dropped until the matching DataTransfer setter has been called,
 * and destroy() releases the WebView and speech processor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.pager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.H5CourseSpeechListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.H5CourseSpeechPagerProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.DataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Group3v3GamePager extends BaseCoursewareNativePager {

    /**
     * Views changed from inside the request-interception callback are changed through this handler
     * rather than directly.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();

    /**
     * 原始互动id
     */
    private String interactId;

    /**
     * Read only by loadUrl, so a change affects later loads and not one already running.
     */
    private boolean isBackgroundLoading;

    /**
     * Makes only the first ".html" request after each load or reload go through
     * interceptIndexRequest; later page requests take the generic cache path.
     */
    private boolean addJs = false;
    /**
     * Set when a request for the injected script is intercepted; load and reload clear it.
     */
    private boolean loadJs = false;
    /**
     * While true, shouldInterceptRequest skips the generic cache lookup; load and reload reset it
     * to false.
     */
    private Boolean isLoadTimeout = false;
    /**
     * Set by onLoadComplete; until then the console watcher in initWebView ignores messages.
     */
    private boolean isLoadComplete = false;
    private NewCourseCache newCourseCache;
    private StaticWeb staticWeb;

    /**
     * Carries both "sendPeerMessage" and "sendRoomMessage" from the page; while null those
     * messages are discarded.
     */
    private DataTransfer ircDataTransfer;
    /**
     * Carries "sendRequest" messages from the page; while null they are discarded.
     */
    private DataTransfer httpDataTransfer;
    private ImageView ivWebViewClose;

    /**
     * Together with loadEndTime this gives the load duration reported when progress reaches 100.
     */
    private long loadStartTime;
    /**
     * Derived in load from the cache's file state and reported with the load duration.
     */
    private boolean isPreload;
    private long loadEndTime;
    Logger logger;
    /**
     * Gets the first look at every page message and can consume it before the type dispatch.
     */
    private H5CourseSpeechPagerProvider h5CourseSpeechPagerProvider;

    private LinearLayout rlWebViewLoadFail;
    private Button btCourseReload;

    /**
     * Set by load; it decides both whether requests are served from the cache and whether the
     * platform parameter is added to the URL, and it is passed along with every message sent to
     * the page.
     */
    private String protocol;

    private BaseLivePluginDriver mDriver;
    /**
     * These strings are parsed with Integer.valueOf when config data and question-end messages are
     * built, so they must hold decimal integers.
     */
    String packageId;
    String pageIds;
    String courseWareId;
    String pageType;
    private boolean isPlayBack;
    private ILiveRoomProvider mLiveRoomProvider;

    /**
     * Fields are assigned before initWebView and initSpeechProcessor because both read interactId,
     * isPlayBack, pageIds and mLiveRoomProvider. initWebView also needs wvSubjectWeb to be bound
     * already by initViews.
     */
    public Group3v3GamePager(BaseLivePluginDriver driver, String interactId,
                             String packageId, String pageIds,
                             String courseWareId, String pageType, boolean playBack) {
        super(driver.getLiveRoomProvider().getWeakRefContext().get(), driver.getLiveRoomProvider().getDLLogger());
        this.mDriver = driver;
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.courseWareId = courseWareId;
        this.pageType = pageType;
        isPlayBack = playBack;
        mLiveRoomProvider = driver.getLiveRoomProvider();
        logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);

        // Every debug line from this pager carries interactId, so logs from several interactions
        // can be told apart.
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), Group3v3GameConfig.TAG);
        mLogtf.addCommon("interactId", interactId);

        initWebView();
        initSpeechProcessor();


    }

    /**
     * Only later loadUrl calls read this. load() calls startLoading afterwards, which hides the
     * WebView anyway until the page reports loadComplete.
     */
    public void setBackgroundLoading(boolean backgroundLoading) {
        isBackgroundLoading = backgroundLoading;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_feature_courseware_h5_page_layout;
    }

    /**
     * Binds the WebView, close button, failure panel and reload button from the shared courseware
     * layout and wires their clicks.
     */
    @Override
    public void initViews() {
        wvSubjectWeb = (WebView) getInflateView().findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = (ImageView) getInflateView().findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoadFail = (LinearLayout) getInflateView().findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = (Button) getInflateView().findViewById(R.id.bt_live_business_future_course_fail_reload);
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers returning to the live room through the provider, and falls back to
                // finishing the hosting Activity only when there is no provider.
                if (mLiveRoomProvider != null) {
                    mLiveRoomProvider.backLiveRoom();
                } else if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                mLogtf.d("3v3游戏课件_点击关闭键");
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
                mLogtf.d("3v3游戏课件_点击失败重新加载键");
            }
        });
        getInflateView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Time of the most recent attach. On detach the elapsed milliseconds are logged; for
            // example, attached at 1000 and detached at 4500 logs time=3500.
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
    }

    /**
     * 重新加载课件
     */
    public void reload() {
        addJs = false;
        loadJs = false;
        isLoadTimeout = false;
        wvSubjectWeb.reload();
        startLoading();
        // The failure panel is hidden after the overlay is shown, so a retry does not leave both
        // visible.
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    private void initWebView() {
        // In playback the cache gets the plan's start timestamp; in live it gets 0.
        newCourseCache = new NewCourseCache(mContext, mLiveRoomProvider
                , mLiveRoomProvider.getDataStorage().getPlanInfo().getId()
                , interactId, isPlayBack ? mLiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() : 0);
        addJavascriptInterface();
        initWebViewClick();
        wvSubjectWeb.setBackgroundColor(Color.TRANSPARENT);
        wvSubjectWeb.getBackground().setAlpha(0);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Once the page has loaded, a console line containing "sendToCourseware" is
                // reported as a caught exception so that it shows up in crash reports.
                if (isLoadComplete) {
                    String message = consoleMessage.message() + "";
                    if (message.contains("sendToCourseware")) {
                        LiveCrashReport.postCatchedException(new Exception());
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                // The cache decides which local file answers a console message, so file lookups
                // share the same cache as request interception.
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });
        CourseWebViewClient courseWebViewClient = new CourseWebViewClient();
        // The same client object receives HTTP status callbacks from the cache, so cache failures
        // are logged like WebView HTTP errors.
        newCourseCache.setOnHttpCode(courseWebViewClient);
        wvSubjectWeb.setWebViewClient(courseWebViewClient);
        staticWeb = new StaticWeb(mLiveRoomProvider.getDLLogger(), wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {

            @Override
            public void postMessage(String packageId, String pageId, final JSONObject message, String originalEvent) {
                // A message that could not be parsed arrives as null and is ignored.
                if (message == null) {
                    return;
                }
                if (mLogtf != null) {
                    mLogtf.d("web postMessage: " + message.toString());
                }
                logger.i("postMessage: " + message.toString());


                try {
                    // getString throws when "type" is missing; the catch below reports that and
                    // nothing is dispatched.
                    String type = message.getString("type");

                    // If the speech processor handles the message, none of the branches below run.
                    if (h5CourseSpeechPagerProvider != null && h5CourseSpeechPagerProvider.processInterceptEvent(message)) {
                        return;
                    }
                    // loadComplete, getConfigData and the two log types are handled directly in
                    // the bridge callback; the types that touch views are deferred through post.
                    // Types that match no branch are ignored.
                    if ("loadComplete".equals(type)) {
                        onLoadComplete(packageId, message);
                    } else if ("getConfigData".equals(type)) {
                        getConfigData();
                    } else if ("sendPeerMessage".equals(type)) {
                        if (ircDataTransfer != null) {
                            ircDataTransfer.sendData(message);
                        }
                    } else if ("sendRoomMessage".equals(type)) {
                        if (ircDataTransfer != null) {
                            ircDataTransfer.sendData(message);
                        }
                    } else if ("sendRequest".equals(type)) {
                        if (httpDataTransfer != null) {
                            httpDataTransfer.sendData(message);
                        }
                    } else if ("openResultPage".equals(type)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                openResultPage(message);
                            }
                        });
                    } else if ("closeWebView".equals(type)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                closeWebView(message);
                            }
                        });
                    } else if ("recvGoldAndEnergy".equals(type)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                recvGoldAndEnergy(message);
                            }
                        });
                    } else if ("pushSnoLog".equals(type)) {
                        pushSnoLog(message);
                    } else if ("pushDebugLog".equals(type)) {
                        pushDebugLog(message);
                    } else if ("popDialog".equals(type)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                popDialog(message);
                            }
                        });
                    } else if ("toast".equals(type)) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                toast(message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
                }
            }

        });

        // Exposes the bridge to page scripts under the name "xesApp"; every page message reaches
        // postMessage through this object.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
    }

    /**
     * Speech results come back as raw JSON and are forwarded unchanged to the page through
     * transmitToCourseware.
     */
    private void initSpeechProcessor() {
        h5CourseSpeechPagerProvider = new H5CourseSpeechPagerProvider(mContext, pageIds, BusinessDataUtil.isEnglish(mLiveRoomProvider.getDataStorage()), isPlayBack, true,
                "Group3V3GamePager", mLiveRoomProvider, new H5CourseSpeechListener() {

            @Override
            public void sendSpeechProvider(String json) {
                transmitToCourseware(json);
            }

            @Override
            public void uploadAudio(int i, int init, String ise_bad_words) {

            }
        });
    }

    /**
     * Hides the WebView and shows the shared loading overlay, keyed by this class. mContext must
     * be an Activity because of the cast.
     */
    private void startLoading() {
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, this.getClass(),
                new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
    }

    /**
     * Hides the overlay by the same class key that startLoading used, and also hides the failure
     * panel.
     */
    private void stopLoading() {
        LiveLoadingManager.newInstance().hideLoading(this.getClass());
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    /**
     * 显示toast提示
     */
    private void toast(JSONObject message) {
        // Shows a toast only when "data" is present and holds a non-empty "text". A "data" value
        // that is not an object throws, and the exception is reported.
        try {
            if (message.has("data")) {
                String text = message.getJSONObject("data").optString("text");
                if (!TextUtils.isEmpty(text)) {
                    XesToastUtils.showToast(text);
                }
            }
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * Created on the first popDialog and reused afterwards; each call replaces its text and both
     * button listeners.
     */
    protected ConfirmAlertDialog alertDialog;

    /**
     * 显示dialog弹窗
     */
    private void popDialog(JSONObject message) {
        // Expects "data" with non-empty content, confirmText and cancelText, and otherwise returns
        // without showing anything. The answer goes back as, for example,
        // {"type":"postDialogResult","data":{"dialogId":"d1","confirm":true}}, with confirm false
        // for the cancel button.
        try {
            JSONObject jsonData = message.optJSONObject("data");
            String dialogId = jsonData.optString("dialogId");
            String dialogContent = jsonData.optString("content");
            String confirmBtnText = jsonData.optString("confirmText");
            String cancelBtnText = jsonData.optString("cancelText");
            if (TextUtils.isEmpty(dialogContent)
                    || TextUtils.isEmpty(confirmBtnText)
                    || TextUtils.isEmpty(cancelBtnText)) {
                return;
            }
            if (alertDialog == null) {
                alertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            }
            alertDialog.initInfo(dialogContent);
            alertDialog.setVerifyShowText(confirmBtnText);
            alertDialog.setCancelShowText(cancelBtnText);
            alertDialog.showDialog();
            alertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject sendMessage = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        sendMessage.put("type", "postDialogResult");
                        data.put("dialogId", dialogId);
                        data.put("confirm", true);
                        sendMessage.put("data", data);
                        sendToCourseware(sendMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button closes the dialog before reporting the choice to the page.
                    alertDialog.cancelDialog();
                    JSONObject sendMessage = new JSONObject();
                    JSONObject data = new JSONObject();
                    try {
                        sendMessage.put("type", "postDialogResult");
                        data.put("dialogId", dialogId);
                        data.put("confirm", false);
                        sendMessage.put("data", data);
                        sendToCourseware(sendMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * H5上报日志
     * 这里主要是上报H5的日志，有debug日志和开发过程中需要的一些临时日志
     *
     * @param message
     */
    private void pushDebugLog(JSONObject message) {
        try {
            // A missing "data" object makes the next line throw, and the catch reports it.
            JSONObject jsonData = message.optJSONObject("data");
            mLogtf.d(jsonData.toString());
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * H5上报数数
     * 数数和大数据的相关打点直接记录在这里
     *
     * @param message
     */
    private void pushSnoLog(JSONObject message) {
        // urlType selects the sink: 1 sends a page view, 2 a click and 3 the log2Huatuo call. Any
        // other value, including a missing one, which reads as 0, logs nothing. For example
        // {"urlType":2,"logParams":{"eventtype":"e1"}} calls log2SnoClick("e1", map).
        try {
            JSONObject jsonData = message.optJSONObject("data");
            int urlType = jsonData.optInt("urlType");
            // logParams is converted into a map, and its "eventtype" entry becomes the event name.
            HashMap<String, String> stableLogHashMap = GSONUtil.fromJson(jsonData.optJSONObject("logParams").toString(), HashMap.class);
            String eventType = stableLogHashMap.get("eventtype");
            switch (urlType) {
                case 1:
                    mLiveRoomProvider.getDLLogger().log2SnoPv(eventType, stableLogHashMap);
                    break;
                case 2:
                    mLiveRoomProvider.getDLLogger().log2SnoClick(eventType, stableLogHashMap);
                    break;
                case 3:
                    mLiveRoomProvider.getDLLogger().log2Huatuo(eventType, stableLogHashMap);
                    break;
                default:
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 接收金币和能量并更新
     *
     * @param message
     */
    private void recvGoldAndEnergy(JSONObject message) {
        // Missing gold or energy counts as 0. The amounts go to the achievement and PK bridges,
        // and then the local result pager is told to close.
        try {
            JSONObject jsonData = message.optJSONObject("data");
            int gold = jsonData.optInt("gold");
            int energy = jsonData.optInt("energy");
            //更新金币
            AchieveEventBridge.achieveGoldFly(this.getClass(), 0, gold);
            //更新能量
            PkBridge.onEnergyAdd(this.getClass(), 0, energy);
            notifyResultPagerClose();
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 通知关闭移动端本地页面
     *
     * @param message
     */
    private void closeWebView(JSONObject message) {
        // The message content is not read; closing is left to the registered close listener, if
        // one is set.
        if (pagerViewClose != null) {
            pagerViewClose.onClose(this);
        }
    }

    /**
     * 拉起结算页
     *
     * @param message
     */
    private void openResultPage(final JSONObject message) {
        // The result page replaces the game in the same WebView. An empty or missing "url" leaves
        // the game as it is.
        JSONObject jsonData = message.optJSONObject("data");
        String resultUrl = jsonData.optString("url");
        if (!TextUtils.isEmpty(resultUrl)) {
            wvSubjectWeb.loadUrl(resultUrl);
            //结果页不需要右上角关闭
            ivWebViewClose.setVisibility(View.GONE);
        }
    }

    /**
     * 课件请求配置数据的方法
     */
    private void getConfigData() {
        // Answers the page's getConfigData with a "postConfigData" message built from the room's
        // stored plan, course, user and group data.
        PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
        CourseInfoProxy courseInfo = mLiveRoomProvider.getDataStorage().getCourseInfo();
        UserInfoProxy userInfo = mLiveRoomProvider.getDataStorage().getUserInfo();
        GroupClassShareData groupClassShareData = mLiveRoomProvider.getDataStorage().getGroupClassShareData();

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonData = new JSONObject();

            // The driver's init module JSON is embedded unchanged as pluginInfo.properties.
            JSONObject properties = new JSONObject(mDriver.getInitModuleJsonStr());
            JSONObject pluginInfo = new JSONObject();
            pluginInfo.put("properties", properties);
            jsonData.put("pluginInfo", pluginInfo);
            // Group info is sent only in live mode, and only when a forced-group string is stored.
            if (!isPlayBack) {
                if (groupClassShareData != null && groupClassShareData.getForceGroupStr() != null) {
                    JSONObject groupInfo = new JSONObject(groupClassShareData.getForceGroupStr());
                    jsonData.put("groupInfo", groupInfo);
                }
            }
            //bizId：业务id
            jsonData.put("bizId", planInfo.getBizId());
            // Numeric ids stored as strings are converted with Integer.valueOf, so the page gets
            // JSON numbers; bizId and stuCouId are passed as they are stored.
            jsonData.put("planId", Integer.valueOf(planInfo.getId()));
            // Comes from setPattern, and is 0 if that was never called.
            jsonData.put("pattern", pattern);
            //classId：班级id
            jsonData.put("classId", Integer.valueOf(courseInfo.getClassId()));
            //teamId：团队id
            jsonData.put("teamId", Integer.valueOf(courseInfo.getTeamId()));
            //stuId：学生id
            jsonData.put("stuId", Integer.valueOf(userInfo.getId()));
            //stuCouId: 学生课程id
            jsonData.put("stuCouId", planInfo.getStuCouId());
            //interactionId：互动ID
            jsonData.put("interactionId", interactId);
            jsonData.put("courseWareId", Integer.valueOf(courseWareId));
            jsonData.put("packageId", Integer.valueOf(packageId));
            jsonData.put("pageIds", pageIds);
            // The playback flag is sent as 1 or 0 rather than as a boolean.
            jsonData.put("isPlayback", isPlayBack ? 1 : 0);
            //packageAttr：课件包类型
            jsonData.put("packageAttr", Integer.valueOf(pageType));
            jsonData.put("displayName", userInfo.getShowName());
            jsonData.put("iconUrl", userInfo.getAvatar());

            jsonObject.put("type", "postConfigData");
            jsonObject.put("data", jsonData);
            sendToCourseware(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    /**
     * 课件加载完成的回调
     *
     * @param packageId
     * @param message
     */
    protected void onLoadComplete(String packageId, JSONObject message) {
        // isLoadComplete is set at once, so the console watch starts immediately; the view changes
        // are deferred through post.
        isLoadComplete = true;
        post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                // Once the game is loaded, the page provides its own exit, so the native close
                // button is hidden.
                ivWebViewClose.setVisibility(View.GONE);
                stopLoading();
            }
        });
    }

    /**
     * 通知课件题目结束的消息
     */
    public void onQuestionEnd() {
        // Delivers the end of the question in the same envelope as a room message, with the inner
        // content serialized as a string. For example
        // {"type":"onRecvRoomMessage","data":{"content":"{\"type\":\"143\",\"pub\":false,...}"}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("type", "143");
            content.put("pub", false);  //是否公开发送
            content.put("interactId", interactId); //互动ID
            content.put("pageType", Integer.valueOf(pageType));
            data.put("content", content.toString());
            jsonObject.put("data", data);
            jsonObject.put("type", "onRecvRoomMessage");
            XesLog.i("AAAA onQuestionEnd 数据jsonObject=" + jsonObject.toString());
            sendToCourseware(jsonObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
            XesLog.i("AAAA " + ex.getMessage() + "------" + ex.toString());
        }
    }


    /**
     * 加载课件集合
     *
     * @param url
     */
    public void load(String url, String protocol) {
        // protocol is stored before loadUrl because loadUrl and the request interceptor both read
        // it through checkProtocol.
        addJs = false;
        loadJs = false;
        this.protocol = protocol;
        isLoadTimeout = false;
        staticWeb.setLoadUrl(url);
        loadUrl(url);
        // fileState 0 or 1 marks the load as preloaded and any other value does not; for example 2
        // gives isPreload false.
        int fileState = newCourseCache.loadCourseWareUrl(url);
        if (fileState == 0) {
            isPreload = true;
        } else {
            isPreload = fileState == 1;
        }
        startLoading();
        // The start time is taken after the load is started; onProgressChanged subtracts it when
        // progress reaches 100.
        loadStartTime = System.currentTimeMillis();
        Group3v3GameLogUtils.snoLoading(mLiveRoomProvider.getDLLogger(), interactId);
    }

    /**
     * WebView开始加载链接
     *
     * @param url
     */
    public void loadUrl(String url) {
        if (isBackgroundLoading) {
            wvSubjectWeb.setVisibility(View.INVISIBLE);
        } else {
            wvSubjectWeb.setVisibility(View.VISIBLE);
        }
        //协议不满足时追加平台参数
        if (checkProtocol()) {
            wvSubjectWeb.loadUrl(url);
            mLogtf.d("3v3游戏课件_WebView开始加载URL：" + url);
        } else {
            if (url.contains("?")) {
                wvSubjectWeb.loadUrl(url + "&cw_platform=android");
                mLogtf.d("3v3游戏课件_WebView开始加载URL：" + url + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(url + "?cw_platform=android");
                mLogtf.d("3v3游戏课件_WebView开始加载URL：" + url + "?cw_platform=android");
            }
        }
    }

    /**
     * 给课件发送消息
     *
     * @param jsonData
     */
    public void sendToCourseware(final JSONObject jsonData) {
        // Deferred through post and sent with target origin "*" and the current protocol, so it
        // can be called from bridge or click callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                logger.i("sendToCourseware: " + jsonData.toString());
                staticWeb.sendToCourseware(jsonData, "*", protocol);
            }
        });
    }

    /**
     * 给课件转发消息
     *
     * @param json
     */
    public void transmitToCourseware(String json) {
        // Unlike sendToCourseware, this passes the raw string on directly without post.
        staticWeb.transmitToCourseware(json);
    }

    /**
     * 检查游戏课件协议 如果协议存在，则需要使用接口的方式访问
     *
     * @return
     */
    private boolean checkProtocol() {
        // True for a null or empty protocol and for "0" or "1"; any other value, for example "2",
        // is false.
        return TextUtils.isEmpty(protocol) || TextUtils.equals("0", protocol) || TextUtils.equals("1", protocol);
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Logs how long the load took; for example, start 10000 and end 12500 reports 2500 ms.
        if (newProgress == 100) {
            mLogtf.d("3v3游戏课件_WebView加载URL完成");
            loadEndTime = System.currentTimeMillis();
            Group3v3GameLogUtils.snoLoad(mLiveRoomProvider.getDLLogger(), interactId, isPreload, loadEndTime - loadStartTime, "");
        }
        // The cache receives every progress value, not only 100.
        newCourseCache.onProgressChanged(newProgress);
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Reports the error description under the same warning key that HTTP errors use.
        UmsAgentManager.warningLog("livenew_tests_load_fail", description);
    }

    /**
     * Releases the WebView and the speech processor; the pager cannot load again afterwards.
     */
    public void destroy() {
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        if (h5CourseSpeechPagerProvider != null) {
            h5CourseSpeechPagerProvider.onDestroy();
        }
    }

    /**
     * Serves cached courseware for requests and receives the cache's HTTP status callbacks.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String msg) {

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl() + "";
            // The index and injected-script lookups run only when checkProtocol passes.
            if (checkProtocol()) {
                if (url.contains(".html")) {
                    // Only the first ".html" request after a load reaches interceptIndexRequest.
                    // When it finds nothing, loading stops and the failure panel is shown on the
                    // main handler.
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(Group3v3GameConfig.TAG, e));
                        }
                        if (response != null) {
                            return response;
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                    LiveLoadingManager.newInstance().hideLoading(Group3v3GamePager.class);
                                    rlWebViewLoadFail.setVisibility(View.VISIBLE);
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
                        LiveCrashReport.postCatchedException(new LiveException(Group3v3GameConfig.TAG, e));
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
            // Requests not answered above, including an index or script lookup that found nothing,
            // are looked up in the cache again here; when that also misses, the WebView's default
            // handling loads them.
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
        public void onHttpCode(String url, int errorCode) {
            // Passes on the failing URL from the cache with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, errorCode, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String failingUrl, int errorCode, String description) {
            // Only the description reaches the warning log; the URL and code are not included.
            UmsAgentManager.warningLog("livenew_tests_load_fail", description);
        }
    }

    /**
     * Must be set before the page sends peer or room messages, or those messages are dropped.
     */
    public void setIrcDataTransfer(DataTransfer ircDataTransfer) {
        this.ircDataTransfer = ircDataTransfer;
    }

    /**
     * Must be set before the page sends "sendRequest" messages, or they are dropped.
     */
    public void setHttpDataTransfer(DataTransfer httpDataTransfer) {
        this.httpDataTransfer = httpDataTransfer;
    }

    /**
     * Gives other components the same bridge that the page talks to.
     */
    public StaticWeb getStaticWeb() {
        return staticWeb;
    }

    /**
     * 通知关闭本地的结果页pager
     */
    private void notifyResultPagerClose() {
        // Raises a question-close event with type "143" for this interaction, the same type that
        // onQuestionEnd sends to the page.
        QuestionActionBridge.questionCloseEvent(this.getClass(), "143", interactId, false, false);
    }

    /**
     * Sent to the page as "pattern" in the config data.
     */
    private int pattern;

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

}
