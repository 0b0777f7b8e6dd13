/*
 * Shows a web ranking page for one interaction in a WebView and exchanges messages with it. The
 * constructor finds the views and registers a StaticWeb bridge under the name xesApp.
 * loadRankingListUrl then builds the page URL from the live room's plan and course data, loads it
 * and shows a loading panel. Messages from the page are dispatched by their "type": they reveal
 * the page, open the answer view through the Callback, forward requests to the HttpDataTransfer,
 * show toasts or route log events. setResultJson and setAnswerTimeDuration supply the data sent
 * back once the page reports loadComplete, and destroy releases the WebView and the transfer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.RankingListCacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer.HttpDataTransfer;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils.ClassPkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：排行榜结果页面
 */
public class RankingListResultView extends BaseCoursewareNativePager {

    private static final String TAG = "RankingListResultView";

    private ImageView ivWebViewBck;

    private RelativeLayout rlWebViewLoad;

    private LinearLayout rlWebViewLoadFail;

    private Button btFailReload;

    private StaticWeb staticWeb;
    //不展示查看答案按钮
    private boolean isHideButton = false;

    private Callback callback;

    //互动题id
    private String interactId;

    /**
     * Selects the module whose configuration supplies the "rankListPage" URL.
     */
    private int businessModuleId;

    //互动题发送消息
    private JSONObject messageData;

    //答题时长
    int answerTimeDuration;
    /**
     * Supplies cached responses for the WebView's requests and is called again when the user
     * retries.
     */
    private RankingListCacheManager cacheManager;

    /**
     * Sent to the page as "costTime" in the chatInfo message.
     */
    public void setAnswerTimeDuration(int answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    /**
     * Optional; while it is null, "sendRequest" messages from the page are dropped.
     */
    HttpDataTransfer httpDataTransfer;

    JSONObject resultJson;
    private ILiveRoomProvider liveRoomProvider;


    public RankingListResultView(Context context, ILiveRoomProvider liveRoomProvider, DLLogger dlLogger, String interactId, int businessModuleId, boolean isHideButton, Callback callback) {
        super(context, dlLogger);
        this.interactId = interactId;
        this.businessModuleId = businessModuleId;
        this.isHideButton = isHideButton;
        this.callback = callback;
        this.mLogtf = new DLLoggerToDebug(dlLogger, "RankingListResultView");
        this.liveRoomProvider = liveRoomProvider;
        // Wrapped so that a failure to tag the logger is only logged and construction continues.
        try {
            mLogtf.addCommon("interactId", interactId);
        } catch (Exception e) {
            Loger.e("添加互动id key 失败：" + e.getMessage());
        }
        // Created before initSubViews, whose WebView client and reload button call it.
        cacheManager = new RankingListCacheManager(mContext);
        initSubViews(dlLogger);
    }


    @Override
    public int getLayoutId() {
        return R.layout.new_live_business_ranking_list_result_layout;
    }

    public void initSubViews(DLLogger dlLogger) {
        wvSubjectWeb = (WebView) getInflateView().findViewById(R.id.wv_rankling_list_web);
        ivWebViewBck = getInflateView().findViewById(R.id.live_business_future_course_back);
        rlWebViewLoad = getInflateView().findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = getInflateView().findViewById(R.id.ll_live_business_future_course_load_fail);
        btFailReload = getInflateView().findViewById(R.id.bt_live_business_future_course_fail_reload);
        addJavascriptInterface();
        initWebViewClick();
        wvSubjectWeb.setWebViewClient(new RankingListWebViewClient());

        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
        });


        // A message without a "type" throws JSONException, which is reported to the crash log, and
        // the message is dropped. Unknown types are logged and recorded as a network-error event.
        staticWeb = new StaticWeb(dlLogger, wvSubjectWeb, interactId, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String msg, String filePath, JSONObject jsonObject, String type) {
                try {
                    String oType = jsonObject.getString("type");
                    if ("loadComplete".equals(oType)) {
                        onLoadComplete(msg, jsonObject);
                    } else if ("seeAnswer".equals(oType)) {
                        // "pageId" defaults to 0 when absent.
                        int	pageNum = jsonObject.optInt("pageId", 0);
                        showAnswer(pageNum);
                    } else if ("sendRequest".equals(oType)) {
                        if (httpDataTransfer != null) {
                            httpDataTransfer.sendData(jsonObject);
                        }
                    } else if ("toast".equals(oType)) {
                        // Posted to the view's message queue rather than shown from the thread
                        // that delivers the message.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                toast(jsonObject);
                            }
                        });
                    } else if ("pushSnoLog".equals(oType)) {
                        pushSnoLog(jsonObject);
                    } else {
                        onMessageError(oType);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
        // Exposes staticWeb to the page's script as the global object xesApp.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");

        ivWebViewBck.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mLogtf.d("RankingListResultView ivWebViewBack");

                // The analytics helper records the click on both paths, including when no callback
                // is set.
                if (callback == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                callback.closeWebPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btFailReload.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retrying resets the panels to the loading state; onLoadComplete or
                // onReceivedError then decides what is shown.
                cacheManager.loadUrl(0);
                wvSubjectWeb.reload();
                rlWebViewLoad.setVisibility(View.VISIBLE);
                rlWebViewLoadFail.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void pushSnoLog(JSONObject jsonObject) {
        // Expects {"data":{"urlType":n,"logParams":{...}}}. logParams is converted to a map whose
        // "eventtype" names the event. urlType 1 goes to log2SnoPv, 2 to log2SnoClick and 3 to
        // log2Huatuo; any other value is dropped. Any exception, such as a missing "data" or a
        // non-string eventtype, is reported to the crash log.
        try {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            int urlType = dataObj.optInt("urlType");
            String logParams = dataObj.optJSONObject("logParams").toString();
            HashMap<String, Object> map = GSONUtil.fromJson(logParams, HashMap.class);
            String eventType = (String) map.get("eventtype");
            switch (urlType) {
                // sno
                case 1: {
                    liveRoomProvider.getDLLogger().log2SnoPv(eventType, map);
                    break;
                }
                // snoClick
                case 2:{
                    liveRoomProvider.getDLLogger().log2SnoClick(eventType, map);
                    break;
                }
                // 发往后台
                case 3: {
                    liveRoomProvider.getDLLogger().log2Huatuo(eventType, map);
                    break;
                }
            }

        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    private void toast(JSONObject jsonObject) {
        try {
            // Shows data.text only when "data" exists and the text is non-empty. A "data" value
            // that is not an object throws JSONException, which is reported.
            if (jsonObject.has("data")) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                String text = dataObj.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    XesToastUtils.showToast(text);
                }
            }
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    private void onLoadComplete(final String msgWhat, final JSONObject jsonObject) {
        // The panel changes run on mainHandler, while messageData is stored and chatInfo is sent
        // on the calling thread.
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

        messageData = jsonObject;
        sendChatInfo();
    }

    private void sendChatInfo() {
        try {
            // Sends {"type":"chatInfo","data":{"pluginInfo":config of module
            // 119,"costTime":answerTimeDuration,"result":0 or 1}}. result is 1 only when
            // resultJson's isRight is 1; a missing or other value gives 0. If the module config is
            // not valid JSON, the JSONException is printed and nothing is sent.
            int isRightValue = resultJson.optInt("isRight");
            JSONObject chatInfoData = new JSONObject();
            JSONObject pluginInfo = new JSONObject(liveRoomProvider.getModule("119"));
            chatInfoData.put("pluginInfo", pluginInfo);
            chatInfoData.put("costTime", answerTimeDuration);
            chatInfoData.put("result", isRightValue == 1 ? 1 : 0);

            JSONObject staticWebData = new JSONObject();
            staticWebData.put("type", "chatInfo");
            staticWebData.put("data", chatInfoData);

            staticWeb.transmitToCourseware(staticWebData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onMessageError(final String type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("排行榜 无法解析 type: " + type);
                popNetworkErrorLog();
            }
        });
    }

    private void showAnswer(final int pageId) {
        // Acts only when a callback is set. It first closes the class PK ranking pager, passing
        // the last loadComplete message, then asks the callback for the answer page and logs the
        // click.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("排行榜 查看答案: " + pageId);
                if (callback != null) {
                    controlClassPkingPager(false);
                    callback.showAnswer(pageId);
                    seeAnswerSnoLog();
                }

            }
        });
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The WebView is left visible behind the failure panel and its reload button. The error is
        // logged and recorded before the panel change is posted.
        super.onReceivedError(view, errorCode, description, failingUrl);
        mLogtf.d("排行榜加载失败 errorCode: " + errorCode + " ,description: " + description);
        popNetworkErrorLog();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                rlWebViewLoad.setVisibility(View.GONE);
                rlWebViewLoadFail.setVisibility(View.VISIBLE);
            }
        });
    }

    private void seeAnswerSnoLog() {
        // The four logging methods send the same sno "199", stable "2" event under
        // "student_liveroom" and differ only in the name given to StableLogHashMap. Each does
        // nothing while dlLogger is null.
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("paihangbang");
            stableLogHashMap.addSno("199").addStable("2");
            stableLogHashMap.addInteractionId(interactId);
            dlLogger.log2SnoClick("student_liveroom", stableLogHashMap.getData());
        }
    }

    private void rankingListShowLog() {
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("RankingListShow");
            stableLogHashMap.addSno("199").addStable("2");
            stableLogHashMap.addInteractionId(interactId);
            dlLogger.log2SnoClick("student_liveroom", stableLogHashMap.getData());
        }
    }

    private void rankingListLoadLog() {
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("RankingListLoad");
            stableLogHashMap.addSno("199").addStable("2");
            stableLogHashMap.addInteractionId(interactId);
            dlLogger.log2SnoClick("student_liveroom", stableLogHashMap.getData());
        }
    }

    private void popNetworkErrorLog() {
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("PopNetworkError");
            stableLogHashMap.addSno("199").addStable("2");
            stableLogHashMap.addInteractionId(interactId);
            dlLogger.log2SnoClick("student_liveroom", stableLogHashMap.getData());
        }
    }

    public void loadRankingListUrl() {
        DataStorage dataStorage = liveRoomProvider.getDataStorage();
        String bizId = String.valueOf(dataStorage.getPlanInfo().getBizId());
        String planId = dataStorage.getPlanInfo().getId();
        int classId = dataStorage.getCourseInfo().getClassId();
        String interactionId = interactId;
        String currentVersion = AppUtils.getAppVersionName(mContext);
        Log.d(TAG, "loadRankingListUrl: " + liveRoomProvider.getModule(businessModuleId + ""));
        // The module's "rankListPage" value is the base unless class PK is allowed, in which case
        // a fixed scoring-strategy page on the web host replaces it. An empty base logs and
        // returns without touching the views.
        String baseUrl = ClassPkUtils.getValue("rankListPage", liveRoomProvider, businessModuleId);
        baseUrl = ClassPkUtils.isClassPkAllowed(liveRoomProvider) ?
                AppHostInfo.getHostXueyanWeb() + "/scoring-strategy/index.html" : baseUrl;
        if (TextUtils.isEmpty(baseUrl)) {
            mLogtf.d("排行榜url 为null");
            return;
        }


        String url;
        // Example with stuNumLevel 0 and PK off:
        // base?bizId=B&planId=P&classId=C&interactionId=I&currentVersion=V&isHideButton=false&cw_platform=android.
        // A positive stuNumLevel inserts &stuNumLevel=N before cw_platform, and PK allowed appends
        // &cmp_type=pkList.
        int stuNumLevel = dataStorage.getPlanInfo().getStuNumLevel();
        if (stuNumLevel > 0) {
            url = baseUrl + "?bizId=" + bizId + "&planId=" + planId + "&classId=" + classId + "&interactionId=" + interactionId + "&currentVersion=" + currentVersion + "&isHideButton=" + isHideButton + "&stuNumLevel=" + stuNumLevel + "&cw_platform=android";
        } else {
            url = baseUrl + "?bizId=" + bizId + "&planId=" + planId + "&classId=" + classId + "&interactionId=" + interactionId + "&currentVersion=" + currentVersion + "&isHideButton=" + isHideButton + "&cw_platform=android";
        }
        if (ClassPkUtils.isClassPkAllowed(liveRoomProvider)) {
            url = url + "&cmp_type=pkList";
        }
        mLogtf.d("互动题 排行榜 加载地址：" + url);
        wvSubjectWeb.loadUrl(url);
        rankingListLoadLog();
        // The back button and the page stay hidden behind the loading panel until onLoadComplete
        // or onReceivedError switches the panels.
        ivWebViewBck.setVisibility(View.INVISIBLE);
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        rlWebViewLoad.setVisibility(View.VISIBLE);
    }

    /**
     * 打开 关闭三人PK互动题 榜单（用于在结果页面）
     * @param open true打开
     */
    private void controlClassPkingPager(boolean open) {
        String interactId = this.interactId;
        // Passes the last loadComplete message, or null if none has arrived, together with this
        // class and the interaction id.
        String data = messageData == null ? null : messageData.toString();
        QuestionActionBridge.questionClassPKingPager(RankingListResultView.class, open,
                interactId, data);
    }

    public void destroy() {
        // Destroys the WebView and releases the transfer, so the view must not load pages or
        // handle messages afterwards.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        if (httpDataTransfer != null) {
            httpDataTransfer.release();
        }
    }


    private class RankingListWebViewClient extends MyWebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Returns the cache manager's response for the URL when it has one; otherwise the
            // default client handles the request.
            String url = request.getUrl().toString();
            WebResourceResponse cache = cacheManager.shouldInterceptRequest(view, url);
            if (cache != null) {
                return cache;
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }
    }

    public void transmitToCourseWare(String eventId){
        if (staticWeb != null) {
            // Sends the given string unchanged to the page through the bridge.
            staticWeb.transmitToCourseware(eventId);
        }
    }

    public void setHttpDataTransfer(HttpDataTransfer httpDataTransfer) {
        this.httpDataTransfer = httpDataTransfer;
    }


    /**
     * showAnswer receives the page's "pageId" (0 when absent); closeWebPage is called by the back
     * button.
     */
    public interface Callback {
        void showAnswer(int pageNum);

        void closeWebPage();
    }

    public StaticWeb getStaticWeb() {
        return staticWeb;
    }

    public void setIvWebViewBck(ImageView ivWebViewBck) {
        // Replaces only the field. The click listener set in initSubViews stays on the original
        // view, while later visibility changes go to the new one.
        this.ivWebViewBck = ivWebViewBck;
    }

    public void setResultJson(JSONObject json) {
        // Must be set before the page reports loadComplete, because sendChatInfo reads it without
        // a null check.
        this.resultJson = json;
    }
}
