/*
 * Hosts the ranking-list web page for one interaction and connects it to native code.
 * loadRankingListUrl builds the page URL from the live info and shows a loading view, and the web
 * client lets RankingListCacheManager answer requests first. Messages from the page through
 * StaticWeb drive the rest: loadComplete reveals the page and logs timing, seeAnswer notifies the
 * class PK page and the callback, and closeWebview closes and destroys the view. Any other message
 * type is logged as an error. While the root view is attached, RankResultJson events are forwarded
 * to the page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.RankingListCacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity.RankResultJson;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 排行榜页 View
 */
public class RankingListResultView extends BaseCoursewareNativePager {

    /**
     * In debug builds the constructor overwrites these two statics with the latest instance's
     * values; otherwise they keep their defaults.
     */
    public static int lastbusinessModuleId = 59;

    public static String lastinteractId = "1257362271120690685";
    private LinearLayout rlWebViewLoadFail;
    private Button btFailReload;
    private RelativeLayout rlWebViewLoad;
    private ImageView ivWebViewBck;
    private StaticWeb staticWeb;

    /**
     * Sent to the page as the isHideButton query parameter.
     */
    private boolean isHideButton = false;

    private int businessModuleId;
    private LiveAndBackDebug liveAndBackDebug;
    private LiveGetInfo mGetInfo;
    private String interactId;
    /**
     * Data from the page's last loadComplete message, passed on in the class PK event; null until
     * the page reports completion.
     */
    private JSONObject messageData;
    /**
     * Start is set when the URL is loaded and success when the page reports completion; their
     * difference is logged as loadTime.
     */
    private long loadStartTime;
    private long loadSuccessTime;
    private RankingListCacheManager cacheManager;
    private Callback callback;

    public RankingListResultView(Context context, LiveGetInfo mGetInfo, String interactId,
                                 int businessModuleId, boolean isHideButton, Callback callback) {
        super(context, false);
        this.mGetInfo = mGetInfo;
        this.interactId = interactId;
        this.businessModuleId = businessModuleId;
        this.isHideButton = isHideButton;
        this.callback = callback;
        // Fields that initView uses, such as interactId for StaticWeb and the callback for its
        // handlers, are set before this call. cacheManager is created afterwards but is only used
        // by clicks and WebView callbacks that happen later.
        mView = initView();
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        // Adds interactId as a common log field; a failure is only logged, so construction goes
        // on.
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            Loger.e("添加互动id key 失败：" + e.getMessage());
        }
        cacheManager = new RankingListCacheManager(mContext);

        if (AppConfig.DEBUG){
            lastinteractId = interactId;
            lastbusinessModuleId = businessModuleId;
        }
    }

    @Override
    public View initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_business_ranking_list_result_layout, null);
        wvSubjectWeb = inflate.findViewById(R.id.wv_rankling_list_web);
        ivWebViewBck = inflate.findViewById(R.id.live_business_future_course_back);
        rlWebViewLoad = inflate.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = inflate.findViewById(R.id.ll_live_business_future_course_load_fail);
        btFailReload = inflate.findViewById(R.id.bt_live_business_future_course_fail_reload);

        addJavascriptInterface();
        // Requests go through RankingListWebViewClient so cached resources can be served first.
        wvSubjectWeb.setWebViewClient(new RankingListWebViewClient());
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {});
        // The listener registers itself with EventBus only while the root view is attached.
        inflate.addOnAttachStateChangeListener(new RankResultJsonChangeListener());

        staticWeb = new StaticWeb(mContext, wvSubjectWeb, interactId, creattime,
                new StaticWeb.OnMessage() {
                    @Override
                    public void postMessage(String url, String module, JSONObject data, String message) {
                        try {
                            // getString throws when type is missing; the JSONException is caught
                            // below and reported, and that message is otherwise ignored.
                            String type = data.getString("type");
                            if ("loadComplete".equals(type)) {
                                //网页加载完成
                                onLoadComplete(url, data);
                                if (mGetInfo != null) {
                                    mGetInfo.isMoudleAllowed(119);
                                }
                            } else if ("seeAnswer".equals(type)) {
                                //查看答案
                                int pageId = data.optInt("pageId");
                                showAnswer(pageId);
                            } else if ("closeWebview".equals(type)) {
                                //关闭网页弹层
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.closeWebPage();
                                        }
                                        destroy();
                                    }
                                });
                            } else {
                                onMessageError(type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });
        // Exposes staticWeb to page scripts under the name xesApp.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");

        ivWebViewBck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("RankingListResultView ivWebViewBack");
                // The back button only notifies the callback; unlike closeWebview it does not
                // destroy this view.
                if (callback == null) {
                    return;
                }
                callback.closeWebPage();
            }
        });

        btFailReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading container again until a new loadComplete or error swaps
                // it. loadStartTime is not reset, so a later loadTime counts from the original
                // load.
                cacheManager.loadUrl(0);
                wvSubjectWeb.reload();
                rlWebViewLoad.setVisibility(View.VISIBLE);
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        });
        return inflate;
    }

    private class RankingListWebViewClient extends MyWebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // A non-null response from the cache manager is served instead of the default
            // handling.
            WebResourceResponse webResourceResponse = cacheManager.shouldInterceptRequest(view, url);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(view, request);
        }

    }

    /**
     * View changes are posted to mainHandler, but messageData is stored at once, before the posted
     * code runs.
     */
    private void onLoadComplete(String url, JSONObject data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ivWebViewBck.setVisibility(View.VISIBLE);
                wvSubjectWeb.setVisibility(View.VISIBLE);
                rlWebViewLoad.setVisibility(View.GONE);
                mLogtf.d("排行榜加载成功");
                rankingListShowLog();
            }
        });
        messageData = data;
    }

    private void onMessageError(final String type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("排行榜 无法解析 type: " + type);
                popNetworkErrorLog(type);
            }
        });
    }

    /**
     * Does nothing without a callback; otherwise the class PK page is notified first with
     * closePager true, then callback.showAnswer receives the page id and the sno log is sent.
     */
    private void showAnswer(final int pageId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("排行榜 查看答案: " + pageId);
                if (callback != null) {
                    controlClassPkingPager(true);
                    callback.showAnswer(pageId);
                    seeAnswerSnoLog();
                }
            }
        });
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mLogtf.d("排行榜加载失败 errorCode: " + errorCode + " ,description: " + description);
        popNetworkErrorLog(description);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                rlWebViewLoad.setVisibility(View.GONE);
                rlWebViewLoadFail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 查看答案sno日志
     */
    private void seeAnswerSnoLog() {
        // Each log method here does nothing when no LiveAndBackDebug was found for the context.
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("paihangbang");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", logHashMap.getData());
        }
    }

    /**
     * 进入排行榜log
     */
    private void rankingListLoadLog() {
        // Recorded even without a logger; rankingListShowLog subtracts it from the completion
        // time.
        loadStartTime = System.currentTimeMillis();
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("RankingListLoad");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(interactId);
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", logHashMap.getData());
        }
    }

    /**
     * 显示排行榜log
     */
    private void rankingListShowLog() {
        loadSuccessTime = System.currentTimeMillis();
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("RankingListShow");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(interactId);
            logHashMap.put("isPreload", cacheManager.isPreload() ? "1" : "0");
            logHashMap.put("loadTime", String.valueOf(loadSuccessTime - loadStartTime));
            logHashMap.put("loadTimes", cacheManager.getLoadTimes() + "");
            logHashMap.put("preloadTimes", cacheManager.getPreloadTimes() + "");
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", logHashMap.getData());
        }
    }

    /**
     * 弹出加载失败log
     */
    private void popNetworkErrorLog(String errInfo) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("PopNetworkError");
            logHashMap.addSno("199").addStable("2");
            logHashMap.addInteractionId(interactId);
            logHashMap.put("errInfo", errInfo);
            liveAndBackDebug.umsAgentDebugInter("student_liveroom", logHashMap.getData());
        }
    }

    /**
     * 加载排行榜链接
     *
     * @param classNum cmp_type 参数
     */
    public void loadRankingListUrl(String classNum) {

        // mGetInfo and its student live info are used here without null checks, so both must be
        // present.
        String bizId = String.valueOf(mGetInfo.getBizId());
        String planId = mGetInfo.getId();
        String classId = mGetInfo.getStudentLiveInfo().getClassId();
        String interactionId = interactId;
        String currentVersion = AppUtils.getAppVersionName(mContext);

        // When module 119 is allowed, its page URL replaces the one from businessModuleId; an
        // empty result is logged and the method returns with the view unchanged.
        String url = mGetInfo.getProperties(businessModuleId, "rankListPage");
        if (mGetInfo.isMoudleAllowed(119)) {
            url = mGetInfo.getProperties(119, "rankListPage");
        }
        if (TextUtils.isEmpty(url)) {
            mLogtf.d("排行榜url 为null");
            return;
        }

        int stuNumLevel = mGetInfo.getStuNumLevel();
        // stuNumLevel is added only when positive; e.g. with stuNumLevel 0, isHideButton false and
        // classNum "2", the URL ends "&isHideButton=false&cw_platform=android&cmp_type=2".
        if (stuNumLevel > 0) {
            url = url + "?bizId=" + bizId + "&planId=" + planId + "&classId=" + classId +
                    "&interactionId=" + interactionId + "&currentVersion=" + currentVersion +
                    "&isHideButton=" + isHideButton + "&stuNumLevel=" + stuNumLevel + "&cw_platform=android";
        } else {
            url = url + "?bizId=" + bizId + "&planId=" + planId + "&classId=" + classId +
                    "&interactionId=" + interactionId + "&currentVersion=" + currentVersion +
                    "&isHideButton=" + isHideButton + "&cw_platform=android";
        }

        if (!XesStringUtils.isEmpty(classNum)) {
            url = url + "&cmp_type=" + classNum;
        }
        mLogtf.d("loadRankingListUrl:URL=" + url + ",cmp_type=" + classNum);
        // Timing starts right after loadUrl, and the back button and page stay hidden behind the
        // loading container until loadComplete.
        wvSubjectWeb.loadUrl(url);
        rankingListLoadLog();
        ivWebViewBck.setVisibility(View.INVISIBLE);
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        rlWebViewLoad.setVisibility(View.VISIBLE);
    }

    /**
     * 通知班级 PK 页面
     *
     * @param closePager 是否关闭班级 PK 页面
     */
    private void controlClassPkingPager(boolean closePager) {
        // The event is sent only when module 119 is allowed; it carries the last loadComplete
        // data, which may still be null.
        if (mGetInfo != null) {
            if (mGetInfo.isMoudleAllowed(119)) {
                ClassPkingCloseEvent closeEvent = new ClassPkingCloseEvent();
                closeEvent.setPkData(messageData);
                closeEvent.setClosePkingPager(closePager);
                closeEvent.setInteractionId(interactId);
                EventBus.getDefault().post(closeEvent);
            }
        }
    }


    /**
     * 页面销毁
     */
    public void destroy() {
        // Destroys the WebView before the base pager's onDestroy.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        super.onDestroy();
    }

    /**
     * 向 h5 传递消息
     */
    public void transmitToCourseWare(String jsonObject) {
        // Forwards the JSON text to the page through StaticWeb.
        if (staticWeb != null) {
            staticWeb.transmitToCourseware(jsonObject);
        }
    }

    /**
     * Registers itself, not the outer view, with EventBus, so RankResultJson events arrive only
     * between attach and detach.
     */
    private class RankResultJsonChangeListener implements View.OnAttachStateChangeListener {

        @Override
        public void onViewAttachedToWindow(View v) {
            EventBusUtil.register(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            EventBusUtil.unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void recevieRankResult(RankResultJson rankResultJson) {
            JSONObject jsonObject = rankResultJson.getJsonObject();
            if (jsonObject != null) {
                transmitToCourseWare(jsonObject.toString());
            }
        }
    }

    /**
     * closeWebPage is called by the back button and by a closeWebview message; showAnswer gets the
     * page id from a seeAnswer message.
     */
    public interface Callback {

        void closeWebPage();

        void showAnswer(int pageId);
    }
}
