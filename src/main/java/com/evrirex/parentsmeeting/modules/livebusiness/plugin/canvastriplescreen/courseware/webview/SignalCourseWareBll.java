/*
 * Drives a courseware page inside a WebView by sending it JSON signals. `init` builds the
 * `CourseWareWebView` and registers this object as both its JS receiver and its callback.
 * `setLoadUrl` loads the template page, and `switchCourseWare` sends the signal for one course.
 * The WebView reports progress back through `onTplLoadComplete`, `onLoadComplete` and
 * `onPageChanged`. Until the template has loaded, a switch waits in `pendingSwitchTask`; until the
 * current page completes, whiteboard actions wait in `pendingCmdTasks`. Each switch arms a
 * 15-second `forceSwitchPage` timeout, and results reach the host through `Callback`, mostly
 * posted to the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignalCourseWareBll implements SignalH5JSBridge.Protocol.Receiver, CourseWareWebView.Callback {
    private static final String LOG_TAG = "SignalCourseWareBll";

    private CourseWareWebView mCourseWareWebView;
    /**
     * Set by onTplLoadComplete and cleared by reLoad; read inside the runnable that
     * switchCourseWare posts, to choose between sending the signal now and parking it.
     */
    private volatile boolean hasTplLoadComplete = false;
    /**
     * True only after onPageChanged(true) for the current course; every switch and reload clears
     * it, and while false acceptWBAction queues instead of sending.
     */
    private boolean hasPageComplete = false;

    private IDataProvider mProvider;
    /**
     * Key/value pairs sent to the page as a setLiveMsg message; filled by init, setLiveInfo and
     * setXeslide, and sent only when the courseLogOpen config is "1".
     */
    private final Map<String, String> mLiveMsgMap = new HashMap<>();
    /**
     * Holds at most one deferred switch; a newer switch made before the template loads replaces
     * it.
     */
    private Runnable pendingSwitchTask = null;
    /**
     * Deferred acceptWBAction calls, replayed in arrival order by onPageChanged(true) and dropped
     * on every switch.
     */
    private final List<Runnable> pendingCmdTasks = new ArrayList<>();
    private Callback callback;
    /**
     * Only the first non-empty URL given to setLoadUrl is kept, and reLoad reloads that one.
     */
    private String url;
    private CourseWareBean currentCourseWare;
    private int succeedResourceNum = 0;
    private int failedResourceNum = 0;
    private Handler mainHandler;
    private String tplJson;
    private boolean isLowDevice;

    /**
     * If the page has already completed, the signal goes out at once; otherwise it is sent when
     * onLoadComplete calls sendLowDeviceSignal.
     */
    public void setLowDevice(boolean lowDevice) {
        isLowDevice = lowDevice;
        if (hasPageComplete) {
            sendLowDeviceSignal();
        }
    }

    public void setXeslide(String appkey, String secretId) {
        if (mLiveMsgMap != null) {
            mLiveMsgMap.put("appkey", appkey);
            mLiveMsgMap.put("secretId", secretId);
        }
    }

    /**
     * Wraps the map as {"type":"setLiveMsg","data":{...}}; returns null for a null or empty map or
     * if building the JSON throws.
     */
    private static String toLiveMsgJson(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            try {
                // Writes a fresh trace_id into the caller's map, so every send carries a new hex
                // hash of the current time plus a random number.
                map.put("trace_id", XesMurmurHashUtils.hashUnsigned("" + (System.currentTimeMillis() + Math.random())).toBigInteger().toString(16));
                JSONObject liveMsgJson = new JSONObject();
                liveMsgJson.put("type", "setLiveMsg");
                JSONObject data = new JSONObject();
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry != null) {
                        data.putOpt(entry.getKey(), entry.getValue());
                    }
                }
                liveMsgJson.putOpt("data", data);
                return liveMsgJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Must run before setLiveInfo, getView and setLoadUrl, which read the web view and mProvider
     * without a null check.
     */
    public void init(Context context, IDataProvider provider) {
        mCourseWareWebView = new CourseWareWebView(context, provider);
        mCourseWareWebView.registerJSReceiver(this);
        mCourseWareWebView.setCallback(this);
        mainHandler = new Handler(Looper.getMainLooper());
        mProvider = provider;
        mLiveMsgMap.put("app_version", AppUtils.getAppVersionName(context));
    }

    public void setLiveInfo(String id, String type, long classId) {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.setLiveInfo(id, type, classId);
        }
        mLiveMsgMap.put("live_id", id);
        mLiveMsgMap.put("role_type", "0");
        mLiveMsgMap.put("role_id", mProvider.getStuId());
        try {
            // If the device id lookup throws, the key is simply left out of the live message.
            mLiveMsgMap.put("device_id", AppBll.getInstance().getAppInfoEntity().getAppUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView getView() {
        return mCourseWareWebView.getWebView();
    }

    /**
     * Later calls still load the new URL but do not replace the one remembered for reLoad.
     */
    public void setLoadUrl(String courseWareUrl) {
        if (TextUtils.isEmpty(url)) {
            url = courseWareUrl;
        }
        mCourseWareWebView.load(courseWareUrl);
    }

    public void setTplJson(String tplJson) {
        this.tplJson = tplJson;
    }

    private void scrollTo(float x, float y) {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            mCourseWareWebView.getJSSender().scrollTo(x, y);
        }
    }

    /**
     * Forwards whiteboard actions to the page. Type-20 actions supply command text, and among
     * type-6 actions the one with the largest timestamp supplies the scroll position from its
     * first point.
     */
    public void acceptWBAction(final List<WXWBAction> actionList, final boolean restore, final long curTimestamp) {
        if (XesEmptyUtils.isEmpty(actionList)) {
            return;
        }
        if (mCourseWareWebView == null || mCourseWareWebView.getJSSender() == null) {
            return;
        }
        WXWBAction action = actionList.get(0);
        // Only the first action's page key is checked; a key the current course key does not
        // contain drops the whole batch.
        if (action != null && currentCourseWare != null && !currentCourseWare.getKey().contains(action.getPageKey())) {
            // 拦截上一课的指令
            return;
        }
        // The whole call is wrapped and replayed by onPageChanged(true); a switch in the meantime
        // discards it.
        if (!hasPageComplete) {
            pendingCmdTasks.add(new Runnable() {
                @Override
                public void run() {
                    acceptWBAction(actionList, restore, curTimestamp);
                }
            });
            return;
        }
        List<String> cmdList = new ArrayList<>();
        // Starting at 0 means a type-6 action whose timestamp is 0 or less is never chosen.
        long maxUniqueId = 0;
        WXWBAction maxUniqueIdAction = null;
        for (WXWBAction wxwbAction : actionList) {
            if (wxwbAction != null && wxwbAction.getMessageType() == 20) {
                WXWBAction.RefConfig refConfig = wxwbAction.getRefConfig();
                if (refConfig != null) {
                    String cmd = refConfig.getText();
                    if (!TextUtils.isEmpty(cmd)) {
                        cmdList.add(cmd);
                    }
                }
            } else if (wxwbAction != null && wxwbAction.getMessageType() == 6) {
                long uniqueId = wxwbAction.getTimestamp();
                if (uniqueId > maxUniqueId) {
                    maxUniqueIdAction = wxwbAction;
                    maxUniqueId = uniqueId;
                }
            }
        }
        if (XesEmptyUtils.isNotEmpty(cmdList)) {
            int cmdSize = cmdList.size();
            // Example: 3 commands with restore false go out through playCmd; 5 commands, or any
            // count with restore true, go through resetCmd.
            if (!restore && cmdSize < 5) {//连续发送指令
                mCourseWareWebView.getJSSender().playCmd(cmdList, curTimestamp);
            } else {//重置白板
                mCourseWareWebView.getJSSender().resetCmd(cmdList, restore, curTimestamp);
            }
        }
        if (maxUniqueIdAction != null) {
            List<WXWBAction.PointData> pointDataList = maxUniqueIdAction.getPointList();
            if (pointDataList != null && pointDataList.size() > 0) {
                WXWBAction.PointData pointData = pointDataList.get(0);
                scrollTo(pointData.getX(), pointData.getY());
            }
        }
    }

    /**
     * Armed 15 s after each switch; if nothing cancels it first, reports load error 1 for the
     * current course.
     */
    private final Runnable forceSwitchPage = new Runnable() {
        @Override
        public void run() {
            if (callback != null && currentCourseWare != null) {
                callback.onLoadError(1);
                mProvider.logToFile(LOG_TAG, "forceSwitchPage:" + currentCourseWare.toString());
            }
        }
    };

    /**
     * 从外部调用，改变课件的页面
     *
     * @param courseWareBean
     */
    public boolean switchCourseWare(final CourseWareBean courseWareBean) {
        // A null bean is rejected without touching the pending timeout.
        if (courseWareBean == null) {
            return false;
        }
        // Cancelled before the signal check, so a bean with an empty signal still stops an earlier
        // timeout and then returns false.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(forceSwitchPage);
        }
        if (TextUtils.isEmpty(courseWareBean.getSignalStr())) {
            return false;
        }
        // Without a handler (init not yet called) nothing is scheduled, yet true is returned.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    currentCourseWare = courseWareBean;
                    hasPageComplete = false;
                    // Queued actions belong to the previous course, so they are discarded.
                    pendingCmdTasks.clear();
                    // The parked runnable re-enters switchCourseWare, which cancels and re-arms
                    // the timeout, so the 15 s count restarts once the template is ready.
                    if (hasTplLoadComplete) {
                        if (mCourseWareWebView != null) {
                            // 页面加载完成之后再执行加载课件数据的回调
                            if (mCourseWareWebView.getJSSender() != null) {
                                mCourseWareWebView.getJSSender().sendSimpleJson(courseWareBean.getSignalStr());
                                mProvider.logToFile(LOG_TAG, "switchCourseWare:" + courseWareBean.getSignalStr());
                                pendingSwitchTask = null;
                            }
                        }
                    } else {
                        // 将切换课件任务挂起
                        pendingSwitchTask = new Runnable() {
                            @Override
                            public void run() {
                                switchCourseWare(courseWareBean);
                            }
                        };
                    }
                    if (callback != null) {
                        // onBegin fires whether the signal went out now or was parked.
                        callback.onBegin(courseWareBean);
                    }
                }
            });
            // Posted after the switch runnable, so the timeout counts from when the switch is
            // queued.
            mainHandler.postDelayed(forceSwitchPage, SWITCH_TIME_OUT);
        }
        return true;
    }

    /**
     * 页面加载成功了
     *
     * @param obj
     */
    @Override
    public void onLoadComplete(Object obj) {
        // tplJson is inserted unquoted as the data value, so it must already be valid JSON text; a
        // null or empty value sends nothing.
        if (tplJson != null) {
            if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
                if (!TextUtils.isEmpty(tplJson)) {
                    String setTplJson = String.format("{\"type\":%s,\"data\":%s}", "\"tplJson\"", tplJson);
                    mCourseWareWebView.getJSSender().sendSimpleJson(setTplJson);
                }
            }
        }

        if ("1".equals(PzcenterBll.getInstance().getConfigure("courseLogOpen"))) {
            sendLiveMsgForLog();
        }

        sendLowDeviceSignal();

        mProvider.logToFile(LOG_TAG, "onLoadComplete:" + (obj != null ? obj.toString() : ""));
        if (mCourseWareWebView != null) {
            // A successful load resets the web view's rebuild count.
            mCourseWareWebView.setReBuildCount(0);
        }
    }

    /**
     * 发送直播基础数据到web.
     */
    private void sendLiveMsgForLog() {
        String liveInfo = toLiveMsgJson(mLiveMsgMap);
        if (!TextUtils.isEmpty(liveInfo)) {
            if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
                mCourseWareWebView.getJSSender().sendSimpleJson(liveInfo);
                mProvider.logToFile(LOG_TAG, "sendLiveMsgForLog:" + liveInfo);
            }
        }
    }

    private void sendLowDeviceSignal() {
        if (isLowDevice) {
            if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
                mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setInitMsg\",\"data\":{\"deviceLevel\":\"low\"}}");
                mProvider.logToFile(LOG_TAG, "sendLowDeviceSignal:");
            }
        }
    }

    /**
     * 设置预加载数据
     */
    private void sendPreloadInfo() {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            // Asks the page to preload no previous page and one next page.
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setPreload\",\"data\":{\"preLoadPre\":0,\"preLoadNext\":1}}");
            mProvider.logToFile(LOG_TAG, "sendPreloadInfo:");
        }
    }

    @Override
    public void onTplLoadComplete(Object obj) {
        // Set before the parked switch runs, so the re-entered switchCourseWare takes the send
        // branch.
        hasTplLoadComplete = true;
        sendPreloadInfo();
        if (pendingSwitchTask != null) {
            pendingSwitchTask.run();
            pendingSwitchTask = null;
        }
        mProvider.logToFile(LOG_TAG, "onTplLoadComplete:" + (obj != null ? obj.toString() : ""));
    }

    /**
     * 每一课加载完成后都会进入这里
     *
     * @param obj
     */
    @Override
    public void onPageChanged(final boolean succeed, Object obj) {
        mProvider.logToFile(LOG_TAG, "onPageChanged:" + succeed + ":" + obj.toString());
        // A failed page leaves the flag false, so later actions keep queueing until a page
        // succeeds.
        hasPageComplete = succeed;
        if (succeed) {
            if (!XesEmptyUtils.isEmpty(pendingCmdTasks)) {
                // Replayed calls reach acceptWBAction with hasPageComplete already true, so they
                // send instead of adding to the list being iterated.
                for (Runnable runnable : pendingCmdTasks) {
                    runnable.run();
                }
                pendingCmdTasks.clear();
            }
        }

        if (callback != null && mainHandler != null) {
            // currentCourseWare is read when the runnable runs, so a switch posted earlier is
            // already reflected.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPageChanged(succeed, currentCourseWare);
                    }
                }
            });
        }
        if (mainHandler != null) {
            // Any page result, success or failure, cancels the timeout.
            mainHandler.removeCallbacks(forceSwitchPage);
        }
    }

    @Override
    public void onResourceInterceptResult(String url, boolean intercept) {
        // A request that was not intercepted counts as failed; both counters reset only in
        // onDestroy.
        if (!intercept) {
            failedResourceNum++;
        } else {
            succeedResourceNum++;
        }
    }

    public int getFailedResourceNum() {
        return failedResourceNum;
    }

    public int getSucceedResourceNum() {
        return succeedResourceNum;
    }

    public void onDestroy() {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.onDestroy();
        }
        succeedResourceNum = 0;
        failedResourceNum = 0;
        pendingSwitchTask = null;
        pendingCmdTasks.clear();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(forceSwitchPage);
            // Also drops switch and callback runnables that were already posted but have not yet
            // run.
            mainHandler.removeCallbacksAndMessages(null);
        }
        callback = null;
    }

    public void onResume() {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.onResume();
        }
    }

    public void onPause() {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.onPause();
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceivedError(WebResourceRequest request, WebResourceError error) {
        // A null request is treated as the main frame; errors on sub-resources are ignored.
        boolean main = request == null || request.isForMainFrame();
        if (main) {
            // 防止出现两个error的情况.
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadError(2);
                        }
                    }
                });
                // Cancelling the timeout keeps a later error 1 from following this error 2.
                mainHandler.removeCallbacks(forceSwitchPage);
            }
        }
    }

    @Override
    public void onWebViewReBuild(WebView webView) {
        // A rebuilt view is brought back to the course that was showing.
        if (webView != null) {
            reLoad(currentCourseWare);
        }
    }

    /**
     * The parameter shadows the field. Reloads the remembered URL, clears both flags and
     * re-switches, so the switch stays parked until the template reports complete.
     */
    public void reLoad(CourseWareBean currentCourseWare) {
        if (mCourseWareWebView != null) {
            /** 重新加载webView*/
            if (url == null || currentCourseWare == null) {
                // Does nothing if setLoadUrl was never called or no course is given.
                return;
            }
            mCourseWareWebView.load(url);
            hasPageComplete = false;
            hasTplLoadComplete = false;
            switchCourseWare(currentCourseWare);
            mProvider.logToFile(LOG_TAG, "reLoadWebView:" + currentCourseWare.getKey());
        }
    }

    public void pausePlayer() {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            // Sends a playBack message whose operate value is Pause.
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Pause\"}}");
            mProvider.logToFile(LOG_TAG, "pausePlayer");
        }
    }

    public void startPlayer() {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            // Sends a playBack message whose operate value is Play.
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Play\"}}");
            mProvider.logToFile(LOG_TAG, "startPlayer");
        }
    }

    /**
     * In this class, error code 1 means the switch timed out and 2 means the main frame failed to
     * load.
     */
    public interface Callback {
        /**
         * 开始加载新课件的时候会回调
         *
         * @param courseWareBean
         */
        void onBegin(CourseWareBean courseWareBean);

        /**
         * 课件页面加载完成的时候会回调
         *
         * @param courseWareBean
         */
        void onPageChanged(boolean succeed, CourseWareBean courseWareBean);

        /**
         * 课件加载失败的时候会回调
         */
        void onLoadError(int errorCode);
    }

    /**
     * 15 000 ms between queuing a switch and reporting a timeout.
     */
    private static final long SWITCH_TIME_OUT = 1000 * 15;
}
