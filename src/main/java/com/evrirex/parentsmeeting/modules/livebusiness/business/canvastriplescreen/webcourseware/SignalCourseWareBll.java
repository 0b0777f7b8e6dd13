/*
 * Drives an H5 courseware page hosted in a CourseWareWebView, with the page reporting back through
 * the JS bridge and web callbacks this class implements. The chain is: load the main html; when
 * the page reports load completion, send the tpl json, a setLiveMsg payload and an optional
 * low-device flag; when the tpl reports completion, send preload settings and replay any
 * courseware switch queued meanwhile. switchCourseWare sends the courseware's signal string on the
 * main thread and arms a 15-second timeout, which onPageChanged or a main-frame error cancels.
 * Teacher whiteboard actions that arrive before the page completes are buffered and replayed on
 * success; a new switch discards them. reLoad restarts the whole chain from the first recorded
 * url.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesMurmurHashUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 逻辑部分（专注处理 h5 课件首页加载逻辑， 不考虑涉及 Android 界面 的逻辑，）
 */
public class SignalCourseWareBll implements SignalH5JSBridge.Protocol.Receiver, CourseWareWebView.Callback {
    /**
     * Error code 1 is posted by the forceSwitchPage timeout, and error code 2 by a main-frame load
     * error in onReceivedError.
     */
    public interface Callback {
        /**
         * 课件切换（或者页码变化）
         * @param succeed 是否加载成功
         * @param courseWare 课件信息
         */
        void onPageChanged(boolean succeed, CourseWareBean courseWare);

        /**
         * 进行新课件的切换
         * @param courseWare 课件信息
         */
        void onBegin(CourseWareBean courseWare);

        /**
         * 加载失败回调（1：切换超时，2：主页面加载失败）
         * @param errorCode 错误码
         */
        void onLoadError(int errorCode);
    }

    /**
     * 记录传递进来的课件画板使用情况
     */
    private List<Pair<String, Integer>> mDrawList;

    /**
     * 发送给 h5 的直播信息（日志用）
     */
    private final Map<String, String> mLiveMsgMap = new HashMap<>();

    /**
     * Builds {"type":"setLiveMsg","data":{map entries..., "courseInfo":[{"draw","pageIdx"}...]}}.
     * Returns null when the map is null or empty, or when building throws. It writes a fresh
     * trace_id into the passed map, so the caller's map is changed on every call.
     */
    private static String toLiveMsgJson(Map<String, String>liveMsgMap, List<Pair<String, Integer>> drawList) {
        if (liveMsgMap == null || liveMsgMap.size() <= 0) return null;
        try {
            // 生成 trace id
            String traceId = "" + (System.currentTimeMillis() + Math.random());
            // The seed is the current millis plus a random double in [0,1), turned into a string;
            // its unsigned Murmur hash is written in hex, so each send carries a new id that
            // replaces the previous one in the map.
            liveMsgMap.put("trace_id", XesMurmurHashUtils.hashUnsigned(traceId).toBigInteger().toString(16));

            JSONObject result = new JSONObject();
            result.put("type", "setLiveMsg");

            JSONObject data = new JSONObject();
            for (Map.Entry<String, String> entry : liveMsgMap.entrySet()) {
                if (entry != null) {
                    // putOpt does nothing when the key or value is null, so a missing value such
                    // as an absent student id simply leaves that key out of data.
                    data.putOpt(entry.getKey(), entry.getValue());
                }
            }

            JSONArray jsonArray = new JSONArray();

            // With a null or empty draw list, courseInfo is still sent, as an empty array.
            if (XesEmptyUtils.isNotEmpty(drawList)) {
                for (int i = 0; i < drawList.size(); i++) {
                    Pair<String, Integer> draw = drawList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("draw", draw.first);
                    object.put("pageIdx", draw.second);
                    jsonArray.put(object);
                }
            }

            data.put("courseInfo", jsonArray);

            result.putOpt("data", data);
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否是低端设备
     */
    private boolean isLowDevice;

    /**
     * 资源下载成功数目
     */
    private int succeedResourceNum = 0;

    /**
     * 资源下载失败数目
     */
    private int failedResourceNum = 0;

    /**
     * 根模版加载完成
     */
    private volatile boolean hasTplLoadComplete = false;

    /**
     * 记录某一个课件加载完成
     */
    private boolean hasPageComplete = false;

    /**
     * If a page is already complete the flag is sent at once; otherwise it goes out with the next
     * onLoadComplete, which always calls sendLowDeviceSignal.
     */
    public void setLowDevice(boolean lowDevice) {
        isLowDevice = lowDevice;
        if (hasPageComplete) {
            sendLowDeviceSignal();
        }
    }

    /**
     * These keys go into every later setLiveMsg payload, which is sent on each main page load
     * completion.
     */
    public void setXeslide(String appkey, String secretId) {
        if (mLiveMsgMap != null) {
            mLiveMsgMap.put("appkey", appkey);
            mLiveMsgMap.put("secretId", secretId);
        }
    }


    /**
     * 日志记录
     */
    private LogToFile mLogToFile;

    /**
     * 课件 WebView 容器
     */
    private CourseWareWebView mCourseWareWebView;

    /**
     * 课件主目录 html
     */
    private String url;

    /**
     * 课件 tpl 根目录 json
     */
    private String tplJson;

    /**
     * 回调接口
     */
    private Callback callback;

    /**
     * 主线程 Handler
     */
    private Handler mainHandler;

    /**
     * tpl 未加载完成时待执行的课件切换任务
     */
    private Runnable pendingSwitchTask = null;
    /**
     * 课件页面加载完成前缓存的老师操作指令
     */
    private final List<Runnable> pendingCmdTasks = new ArrayList<>();

    /**
     * 当前课件
     */
    private CourseWareBean currentCourseWare;

    /**
     * 课件加载超时
     */
    private static final long SWITCH_TIME_OUT = 15 * 1000;

    /**
     * 当前加载的课件页面可能长时间卡住，超时后回调加载失败
     */
    private final Runnable forceSwitchPage = new Runnable() {
        // Reports only while a courseware is current, and logs after the callback. It runs on the
        // main thread once the 15 s delay passes without onPageChanged or a main-frame error
        // removing it.
        @Override
        public void run() {
            if (callback != null && currentCourseWare != null) {
                callback.onLoadError(1);
                mLogToFile.d("forceSwitchPage:" + currentCourseWare.toString());
            }
        }
    };

    /**
     * Must run before setLoadUrl and getView, which use the web view without a null check.
     * Registering this object as both JS receiver and web callback is what lets the load, tpl,
     * page and error events reach this class.
     */
    public void init(Context context) {
        mCourseWareWebView = new CourseWareWebView(context);
        mCourseWareWebView.registerJSReceiver(this);
        mCourseWareWebView.setCallback(this);
        mainHandler = new Handler(Looper.getMainLooper());
        mLogToFile = new LogToFile(context, "SignalCourseWareBll");
        mLiveMsgMap.put("app_version", AppUtils.getAppVersionName(context));
    }

    /**
     * The draw list is kept by reference and only read when the next onLoadComplete builds the
     * live message. A failure reading the device id is swallowed, so the other keys are still
     * stored.
     */
    public void setLiveInfo(String vSectionId, String roomId, long stuCouId, List<Pair<String, Integer>> drawList) {
        mDrawList = drawList;
        if (mCourseWareWebView != null) {
            mCourseWareWebView.setLiveInfo(vSectionId, roomId, stuCouId);
        }
        mLiveMsgMap.put("live_id", vSectionId);
        mLiveMsgMap.put("role_type", "0");
        mLiveMsgMap.put("role_id", LiveAppUserInfo.getInstance().getStuId());
        try {
            mLiveMsgMap.put("device_id", AppBll.getInstance().getAppInfoEntity().getAppUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WebView getView() {
        return mCourseWareWebView.getWebView();
    }

    /**
     * 加载课件主页面（首次传入的 url 会被记录）
     * @param url 课件主 html 页面的加载 url
     */
    public void setLoadUrl(String url) {
        // Only the first non-empty url is kept. reLoad always reloads that one, even if later
        // calls load other urls.
        if (TextUtils.isEmpty(this.url)) {
            this.url = url;
        }
        mCourseWareWebView.load(url);
    }

    /**
     * 传递 tpl 根模版 json 过来
     * @param tplJson 根模版 json 字符串
     */
    public void setTplJson(String tplJson) {
        // The string is spliced raw into the tplJson command in onLoadComplete, so it must already
        // be a valid JSON value.
        this.tplJson = tplJson;
    }

    private void scrollTo(float x, float y) {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            mCourseWareWebView.getJSSender().scrollTo(x, y);
        }
    }

    /**
     * 左边老师的操作
     * @param actionList 左侧老师的操作
     * @param restore 是否是回退的操作 （true：是回退的操作  false：否， 普通课件操作）
     */
    public void acceptWBAction(final List<WXWBAction> actionList, final boolean restore, final long curTimestamp) {
        if (XesEmptyUtils.isEmpty(actionList)) return;
        if (mCourseWareWebView != null
                && mCourseWareWebView.getJSSender() != null) {
            WXWBAction firstAction = actionList.get(0);
            // 如果当前接收到的指令不是为当前课件
            if (firstAction != null && currentCourseWare != null
                    && !currentCourseWare.getKey().contains(firstAction.getPageKey())) {
                return;
            }
            // The buffered runnable re-enters this method, so the page-key check runs again when
            // it is replayed after onPageChanged(true).
            if (!hasPageComplete) {
                pendingCmdTasks.add(new Runnable() {
                    @Override
                    public void run() {
                        acceptWBAction(actionList, restore, curTimestamp);
                    }
                });
                return;
            }
            List<String> playCmdList = new ArrayList<>();
            // 左侧滚动点
            WXWBAction scrollAction = null;
            // Scroll actions with a timestamp of zero or less are never picked, because the
            // comparison is strict against a start of 0.
            long lastActionTime = 0;
            for (WXWBAction wbAction : actionList) {
                if (wbAction == null) continue;
                // 老师的课件播放指令
                if (wbAction.getMessageType() == 20) {
                    WXWBAction.RefConfig refConfig = wbAction.getRefConfig();
                    if (refConfig != null) {
                        String json = refConfig.getText();
                        if (!TextUtils.isEmpty(json)) {
                            playCmdList.add(json);
                        }
                    }
                }
                // 老师的左侧滚动操作
                else if (wbAction.getMessageType() == 6) {
                    // 取出时间最晚的滚动操作
                    long nowActionTime = wbAction.getTimestamp();
                    // Example: timestamps 100, 300, 200 keep the 300 action. With equal timestamps
                    // the first one seen stays.
                    if (nowActionTime > lastActionTime) {
                        scrollAction = wbAction;
                        lastActionTime = nowActionTime;
                    }
                }
            }
            // 处理播放指令
            if (XesEmptyUtils.isNotEmpty(playCmdList)) {
                int playCmdSize = playCmdList.size();
                // 回退或者回退追赶的情况
                if (restore || playCmdSize >= 5){
                    mCourseWareWebView.getJSSender().resetCmd(playCmdList, restore, curTimestamp);
                }
                // 一般的播放操作情况
                else {
                    mCourseWareWebView.getJSSender().playCmd(playCmdList, curTimestamp);
                }
            }
            // 处理左侧滚动指令（如果有的话，以最后一个为最终）
            if (scrollAction != null) {
                List<WXWBAction.PointData> pointList = scrollAction.getPointList();
                if (pointList != null && pointList.size() > 0) {
                    // Only the first point of the chosen scroll action is used as the scroll
                    // target.
                    WXWBAction.PointData pointData = pointList.get(0);
                    scrollTo(pointData.getX(), pointData.getY());
                }
            }
        }
    }

    /**
     * <pre>
     *     切换到新的课件
     * - 课件加载 loading
     * - tpl 未加载完成时先缓存切换任务
     * </pre>
     * @param currentCourseWareBean 当前课件信息
     * @return 是否开始切换课件
     */
    public boolean switchCourseWare(final CourseWareBean currentCourseWareBean) {
        // A null bean returns before the old timeout is cleared, but an empty signal string
        // returns after clearing it, so that rejected switch still cancels the previous
        // courseware's timeout.
        if (currentCourseWareBean == null) return false;
        // 清除已经存在的超时 task
        if (mainHandler != null) {
            mainHandler.removeCallbacks(forceSwitchPage);
        }
        if (TextUtils.isEmpty(currentCourseWareBean.getSignalStr())) {
            return false;
        }
        if (mainHandler != null) {
            // State changes run later on the main thread, while the timeout below is armed at once
            // from the caller's thread, so the 15 s count starts at the call and not when the post
            // runs.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    currentCourseWare = currentCourseWareBean;
                    hasPageComplete = false;
                    // 清除左侧老师操作，右侧该加载课件了
                    pendingCmdTasks.clear();
                    // Once the tpl is ready the signal is sent directly. Otherwise only the newest
                    // switch is kept, because each call replaces pendingSwitchTask.
                    if (hasTplLoadComplete) {
                        if (mCourseWareWebView != null
                                && mCourseWareWebView.getJSSender() != null) {
                            mCourseWareWebView.getJSSender().sendSimpleJson(currentCourseWareBean.getSignalStr());
                            mLogToFile.d("switchCourseWare:" + currentCourseWareBean.getSignalStr());
                            pendingSwitchTask = null;
                        }
                    }
                    else {
                        pendingSwitchTask = new Runnable() {
                            @Override
                            public void run() {
                                // The replay calls the public method again, which clears and
                                // re-arms the timeout and posts a new state update.
                                switchCourseWare(currentCourseWareBean);
                            }
                        };
                    }
                    if (callback != null) {
                        callback.onBegin(currentCourseWareBean);
                    }
                }
            });

            mainHandler.postDelayed(forceSwitchPage, SWITCH_TIME_OUT);
        }

        return true;
    }

    /**
     * 主页面加载完成，发送 tpl 及前置信息
     */
    @Override
    public void onLoadComplete(Object msg) {
        if (tplJson != null) {
            if (mCourseWareWebView != null
                    && mCourseWareWebView.getJSSender() != null
                & !TextUtils.isEmpty(tplJson)) {
                // The tpl json is inserted as the data value without quoting, giving
                // {"type":"tplJson","data":<tplJson>}.
                String tplJsonCmd = String.format("{\"type\":\"tplJson\",\"data\":%s}", tplJson);
                mCourseWareWebView.getJSSender().sendSimpleJson(tplJsonCmd);
            }
        }
        // 发送 liveMsg 数据
        sendLiveMsgForLog();
        // 发送低端机的前置数据
        sendLowDeviceSignal();
        // Resetting the rebuild count to 0 follows a successful main page load.
        mLogToFile.d("onLoadComplete:" + (msg == null ? "" : msg.toString()));
        if (mCourseWareWebView != null) {
            // 重置重复加载次数
            mCourseWareWebView.setReBuildCount(0);
        }
    }

    private void sendLiveMsgForLog() {
        // Sent after the tpl command and before the low-device flag, on every main page load
        // completion.
        String liveMsgJson = SignalCourseWareBll.toLiveMsgJson(mLiveMsgMap, mDrawList);
        if (!TextUtils.isEmpty(liveMsgJson)) {
            if (mCourseWareWebView != null
                    && mCourseWareWebView.getJSSender() != null) {
                mCourseWareWebView.getJSSender().sendSimpleJson(liveMsgJson);
                mLogToFile.d("sendLiveMsgForLog:" + liveMsgJson);
            }
        }
    }

    /**
     * 发送低端机信息
     */
    private void sendLowDeviceSignal() {
        if (isLowDevice && mCourseWareWebView != null
                && mCourseWareWebView.getJSSender() != null) {
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setInitMsg\",\"data\":{\"deviceLevel\":\"low\"}}");
            mLogToFile.d("sendLowDeviceSignal:");
        }
    }

    /**
     * 发送对于上下预加载数据请求
     */
    private void sendPreloadInfo() {
        if (mCourseWareWebView != null
                && mCourseWareWebView.getJSSender() != null) {
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"setPreload\",\"data\":{\"preLoadPre\":0,\"preLoadNext\":1}}");
            mLogToFile.d("sendPreloadInfo:");
        }
    }

    @Override
    public void onTplLoadComplete(Object msg) {
        // The flag is set before the queued switch is replayed, so that switch's posted runnable
        // finds the tpl ready and sends the signal instead of queueing it again.
        hasTplLoadComplete = true;
        // 发送预加载信息
        sendPreloadInfo();

        if (pendingSwitchTask != null) {
            pendingSwitchTask.run();
            pendingSwitchTask = null;
        }
        mLogToFile.d("onTplLoadComplete:" + (msg == null ? "" : msg.toString()));
    }

    @Override
    public void onPageChanged(final boolean succeed, Object msg) {
        mLogToFile.d("onPageChanged:" + succeed + ":"+ msg.toString());
        // A failed page change leaves the flag false, so later teacher actions keep being buffered
        // until a success.
        hasPageComplete = succeed;
        // 页面加载成功后，执行缓存的左边老师操作
        if (succeed) {
            if (!XesEmptyUtils.isEmpty(pendingCmdTasks)) {
                // Replay runs on the thread that delivered this event, in arrival order. Because
                // hasPageComplete is now true, each action is forwarded instead of being buffered
                // again.
                for (Runnable task: pendingCmdTasks) {
                    task.run();
                }
                pendingCmdTasks.clear();
            }
        }
        if (callback != null && mainHandler != null) {
            // The callback receives whatever courseware is current when the post runs, not when
            // the event arrived.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPageChanged(succeed, currentCourseWare);
                    }
                }
            });
        }
        // 已经有回调了就移除课件无法加载定时
        if (mainHandler != null) {
            mainHandler.removeCallbacks(forceSwitchPage);
        }
    }

    public int getFailedResourceNum() {
        return failedResourceNum;
    }

    public int getSucceedResourceNum() {
        return succeedResourceNum;
    }

    /**
     * Counters, queued work, the timeout and the callback are cleared. hasTplLoadComplete,
     * hasPageComplete and currentCourseWare keep their values.
     */
    public void onDestroy() {
        if (mCourseWareWebView != null) {
            mCourseWareWebView.onDestroy();
        }
        succeedResourceNum = 0;
        failedResourceNum = 0;
        pendingSwitchTask = null;
        pendingCmdTasks.clear();
        // 移除课件切换逻辑
        if (mainHandler != null) {
            mainHandler.removeCallbacks(forceSwitchPage);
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
        // A null request is treated like a main-frame failure; subresource errors are ignored
        // here.
        boolean result = request == null || request.isForMainFrame();

        if (result) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadError(2);
                        }
                    }
                });

                mainHandler.removeCallbacks(forceSwitchPage);
            }
        }
    }

    @Override
    public void onWebViewReBuild(WebView webView) {
        // WebView 重建后重新加载当前课件
        if (webView != null) {
            // reLoad does nothing when no courseware has been switched to yet, or when no url has
            // been recorded.
            reLoad(currentCourseWare);
        }
    }

    @Override
    public void onResourceInterceptResult(String url, boolean result) {
        // These counters grow for each intercepted resource result until onDestroy resets them to
        // 0.
        if (!result) {
            ++failedResourceNum;
        }
        else {
            ++succeedResourceNum;
        }
    }

    /**
     * 重新加载的逻辑（主目录 -> tpl -> 课件）
     * @param cw 需要重新加载的课件
     */
    public void reLoad(CourseWareBean cw) {
        // Clearing both flags before switching makes switchCourseWare queue the courseware until
        // the reloaded tpl reports completion, so the order stays main page, then tpl, then
        // courseware.
        if (mCourseWareWebView != null && url != null && cw != null) {
            mCourseWareWebView.load(url);
            hasPageComplete = false;
            hasTplLoadComplete = false;
            switchCourseWare(cw);
            if (mLogToFile != null) {
                mLogToFile.d("reLoadWebView:" + cw.getKey());
            }
        }
    }

    public void pausePlayer() {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            // 发送暂停命令
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Pause\"}}");
            mLogToFile.d("pausePlayer");
        }
    }

    public void startPlayer() {
        if (mCourseWareWebView != null && mCourseWareWebView.getJSSender() != null) {
            // 发送开始指令
            mCourseWareWebView.getJSSender().sendSimpleJson("{\"type\":\"playBack\",\"data\":{\"operate\":\"Play\"}}");
            mLogToFile.d("startPlayer");
        }
    }
}
