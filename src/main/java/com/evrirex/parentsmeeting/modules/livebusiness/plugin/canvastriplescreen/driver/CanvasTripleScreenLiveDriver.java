/*
 * Feeds whiteboard actions from IRC binary messages and from paged history fetches into a graffiti
 * engine whose canvas sits inside a courseware container. The constructor builds the pager, the
 * courseware logic and a worker thread, then initBll sets up the engine and reads the plugin
 * properties. Room events arriving in onMessage change the mode and the courseware and, on the
 * first join, subscribe to binary messages. When the engine reports actions loaded from its
 * database, a delayed runnable starts a history fetch; while it runs, live actions are buffered
 * per page in pendingAppendActionList and appended after the history once DataCallback merges it
 * on threadWorker. Two inner reporters log IRC-to-RTC delays and the message IDs seen on each
 * page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.EnterConfigProxy;
import com.evrirex.base.live.framework.http.bean.RtcConfig;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.BinaryMessageInfo;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.view.CanvasView;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CanvasTripleScreenGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.ThreadWorker;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.CourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.HistoryBinaryMessageFetcher;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.GraffitiImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.GraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.IGraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.RecyclerGraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log.LinkStaceSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager.CanvasTripleScreenPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Driver for one live room plugin; it is also the Observer for the two PluginEventBus keys
 * registered in the constructor, handled in onChanged.
 */
public class CanvasTripleScreenLiveDriver extends BaseDataDriver implements Observer<PluginEventData> {
    private CanvasTripleScreenPager mPager;
    private Context mContext;
    /**
     * Last room mode seen; onMessage passes it to onModeChange as the old value, so only a real
     * change reaches the pager.
     */
    private String mCurrentMode;
    /**
     * Set on the first "local_self_joinRoom", so the binary message callback is added to the IRC
     * controller only once, however many joins follow.
     */
    private boolean initSuccess;
    private View canvasView;
    /**
     * True until the first history fetch is scheduled and set back by onConnect, so only the first
     * DB callback after start or a reconnect waits fetchHistoryDelayMillis (800 ms); later ones
     * fetch at once.
     */
    private boolean needDelayFetchHistory = true;
    private final int fetchHistoryDelayMillis = 800;
    private final CourseWareBll mCourseWareBll;
    private final ThreadWorker threadWorker;
    private CourseWareBean currentCourseWareBean;
    private IRCAndRtcDeltaReport mIRCAndRtcDeltaReport;
    private WXTGraffitiEngineImpl wxtGraffitiEngine;
    /**
     * Partial history lists left by cancelled fetches, keyed by page key. onFetchedDBActionList
     * resumes after its last msgId, and DataCallback removes it and puts it in front of the next
     * result for that page.
     */
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();
    private List<CourseWareBean> courseWareBeanList;
    private final ActionRecordReport mActionRecordReport = new ActionRecordReport();
    /**
     * Page size for each history fetch: the "perPageSize" property, or
     * HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT when that is missing or not an integer.
     */
    private int mHistoryMsgPageSize;
    /**
     * Result of useHttp() cached in initBll; picks the HTTP history fetcher over the IRC one.
     */
    private boolean userHttp = false;
    private LinkStaceSnoLog staceSnoLog;
    /**
     * Receives preload responses from the download service broadcast and hands the parsed JSON to
     * the courseware logic; registered in the constructor as not exported and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String serviceInfo = intent.getStringExtra("responseEntity");
                try {
                    // A missing or malformed "responseEntity" makes this throw; the catch below
                    // prints it and updatePreloadJson is not called.
                    JSONObject preloadObj = new JSONObject(serviceInfo);
                    if (mCourseWareBll != null) {
                        mCourseWareBll.updatePreloadJson(preloadObj);
                    }
                    logToFile("主讲辅导切换重新请求Preload信息:" + serviceInfo);
                    // The toast shows only in debug builds that are not marked for publishing.
                    if (AppConfig.DEBUG && !AppConfig.isPulish) {
                        XesToastUtils.showToast("主讲切辅导重新请求Preload信息成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public CanvasTripleScreenLiveDriver(final ILiveRoomProvider provider, final Bundle intent) {
        super(provider, intent);
        // Taken once from the provider's weak reference and held in this field for the driver's
        // lifetime.
        mContext = (Context) provider.getWeakRefContext().get();
        mCurrentMode = provider.getDataStorage().getRoomData().getMode();

        staceSnoLog = new LinkStaceSnoLog(provider.getDLLogger());
        mPager = new CanvasTripleScreenPager(this, mContext, provider);
        // CourseWareBll gets this driver and the pager; its switch results come back through
        // callBack, which setListener registers.
        mCourseWareBll = new CourseWareBll(mContext, true, this, mPager);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);
        // Parsing of live binary messages and merging of history results are both handed to this
        // worker through run.
        threadWorker = new ThreadWorker("CanvasTripleScreenLiveDriverThread", 66);

        // Both keys deliver to onChanged; onDestroy unregisters them.
        PluginEventBus.register(this, "key_yw_screen_shot", this);
        PluginEventBus.register(this, "media_player", this);
        // Called with false before initBll, which ends by calling swFlowVisible with true once the
        // engine is set up.
        MediaControllerEventBridge.selectFlowVisible(CanvasTripleScreenLiveDriver.class, false);
        initBll();

        // Registered only when a context was obtained; onDestroy unregisters under the same check
        // and prints any error it gets.
        if (mContext != null) {
            ContextCompat.registerReceiver(mContext, broadcastReceiver, new IntentFilter("com.evrirex.common.download.DownloadService.preload"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }



    /**
     * History comes over HTTP only when the plugin property "useHTTPHistory" is exactly "1"; a
     * missing property or any other value selects the IRC fetcher.
     */
    protected boolean useHttp() {
        return TextUtils.equals(getCurPluginProperties("useHTTPHistory"), "1");
    }

    /**
     * Builds the graffiti engine and its canvas and reads the plugin properties. It needs
     * mCourseWareBll to exist already, and it ends by applying the starting mode.
     */
    private void initBll() {
        mCourseWareBll.init(false);
        // The check for this student and plan decides whether the recycler-based container is used
        // instead of the plain one.
        final boolean useHMGraffiti = CanvasTripleScreenGrayControl.isUseRecyclerGraffiti(getStuId(), getPlanId());

        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());
        wxtGraffitiEngine.initWithUid(2,getStuId(),getLiveType()+"_"+getPlanId());
        // Custom pen and shape-cursor images are applied only when the drawable resolves; their
        // bounds are fixed in pixels.
        Drawable penDrawable = mContext.getDrawable(R.drawable.pen);
        if (penDrawable != null) {
            penDrawable.setBounds(0,0,41,39);
            wxtGraffitiEngine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(penDrawable,0,0));
        }
        Drawable pointerDrawable = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (pointerDrawable != null) {
            pointerDrawable.setBounds(0,0,54,54);
            wxtGraffitiEngine.getCustomUI().setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(pointerDrawable,0,0));
        }
        // The canvas comes from the engine, is placed in whichever container was chosen, and that
        // container is handed to the courseware logic.
        canvasView = wxtGraffitiEngine.createCanvasView(mContext);

        IGraffitiContainerView view = null;
        if (useHMGraffiti) {
            view = new RecyclerGraffitiContainerView(mContext);
        }else{
            view = new GraffitiContainerView(mContext);
        }
        view.attachCanvasView(canvasView);
        mCourseWareBll.setCanvasView(view,useHMGraffiti);
        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        GraffitiImageLoader.setImageLoader(mContext,getPlanId(),wxtGraffitiEngine);

        // Registers callBack on the courseware logic and the engine listener that starts history
        // fetches.
        setListener();
        userHttp = useHttp();

        String remindDurationStr = getCurPluginProperties("remindDuration");
        String maxReportDeltaTimeStr = getCurPluginProperties("maxReportDeltaTime");
        String perPage = getCurPluginProperties("perPageSize");
        // Integer.parseInt throws on null and on non-numeric text, so a missing "perPageSize"
        // falls back to the fetcher's default.
        try {
            mHistoryMsgPageSize = Integer.parseInt(perPage);
        } catch (Throwable e) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }
        // A remind duration is applied only when it parses to a positive integer; otherwise
        // CourseWareBll keeps its own value.
        if (!TextUtils.isEmpty(remindDurationStr)) {
            try {
                final int duration = Integer.parseInt(remindDurationStr);
                if(duration > 0) {
                    mCourseWareBll.setRemindDuration(duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIRCAndRtcDeltaReport = new IRCAndRtcDeltaReport(getPlanId());
        // setEnable runs before the parse, so a missing or bad "maxReportDeltaTime" only skips the
        // threshold and the default of 300 ms stays; reporting is on unless "isReportIrcRtcDelta"
        // is "0".
        try {
            mIRCAndRtcDeltaReport.setEnable(!TextUtils.equals(getCurPluginProperties("isReportIrcRtcDelta"), "0"));
            mIRCAndRtcDeltaReport.setMaxReportRtcDeltaTime(Integer.parseInt(maxReportDeltaTimeStr));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // Message-ID reporting is on unless "isReportIrcBinaryRecord" is "0"; full ID lists
            // are sent only when "isReportIrcBinaryRecordFull" is "1".
            mActionRecordReport.setEnable(!TextUtils.equals(getCurPluginProperties("isReportIrcBinaryRecord"), "0"));
            mActionRecordReport.setEnableFullData(TextUtils.equals(getCurPluginProperties("isReportIrcBinaryRecordFull"), "1"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no old mode, the pager is set for the starting mode, unless that mode is null too,
        // in which case TextUtils.equals returns true and nothing happens.
        onModeChange(mCurrentMode, null);
        logToFile("涂鸦三分屏初始化完成");
        MediaControllerEventBridge.swFlowVisible(CanvasTripleScreenLiveDriver.class, true);
    }

    private void setCanvasSize() {
        if (canvasView instanceof CanvasView) {
        }
    }

    /**
     * Uptime of the previous live binary message, used only for the fps log in builds not marked
     * for publishing.
     */
    private long graffitiLastTimeStamp = 0;
    /**
     * Splits IRC binary messages: history replies go to the current history fetcher, and live ones
     * are handled one content entry at a time.
     */
    private BinaryMessageCallback mBinaryMessageCallBack = new BinaryMessageCallback() {
        @Override
        public void onBinaryMessage(BinaryMessage message) {
            if (message == null || message.contents == null) {
                return;
            }
            if (message.contents.size() == 0) {
                return;
            }
            // History replies are dropped when no fetcher exists, for example after a courseware
            // switch has cancelled it.
            if (message.isHistory) {
                if (null != mHistoryBinaryMessageFetcher) {
                    mHistoryBinaryMessageFetcher.onRoomHistoryBinaryMessage(message);
                }
            } else {
                for (int i = 0; i < message.contents.size(); i++) {
                    BinaryMessageInfo info = message.contents.get(i);
                    onRoomBinaryMessage(info);
                }
            }
        }
    };

    /**
     * 用于报告IRC和RTC之间时差
     *
     */
    private class IRCAndRtcDeltaReport {

        /**
         * Buffered delta text longer than this many characters triggers an upload.
         */
        private static final int MAX_REPORT_DELTA_STR_LENGTH = 3000;

        /**
         * Three minutes in milliseconds; once this much time has passed since the last upload, the
         * buffer is sent even when short.
         */
        private static final int MAX_REPORT_DELTA_TIME_DURATION = 3 * 60 * 1000;

        private static final String REPORT_EVENT_ID = "liveCanvasIRC_RTCDeltaTime";

        /**
         * 进入时间，单位秒。
         */
        private final long enterTime;

        /**
         * Entry time in milliseconds; each logged delta is stamped with the seconds elapsed since
         * it.
         */
        private final long enterTimeMillis;

        private final String planId;

        /**
         * Holds entries of the form "|seconds_delta"; appendLog and upload reach it only through
         * synchronized methods.
         */
        private final StringBuilder mBuffer = new StringBuilder();

        /**
         * Zero at start, so the first delta that gets logged is uploaded at once, because now
         * minus zero exceeds the three-minute limit.
         */
        private long mLastReportTime = 0;

        private final DecimalFormat mTimeOffsetFormat = new DecimalFormat("0.00");

        /**
         * Threshold in ms for the absolute delta; only deltas beyond it are buffered.
         */
        private int maxReportRtcDeltaTime = 300;

        /**
         * Requested on the first timestamp query and reused afterwards.
         */
        private IRtcRoom mRtcRoom;

        /**
         * -1 means not parsed yet; while the teacher video UID is not a number it stays -1 and is
         * parsed again on every call.
         */
        private long mRtcTeacherVideoId = -1L;

        private boolean enable = true;

        public IRCAndRtcDeltaReport(final String planId) {
            this.planId = planId;
            enterTimeMillis = System.currentTimeMillis();
            enterTime = enterTimeMillis / 1000L;
        }

        /**
         * 设置RTC和IRC差值绝对值超过多少毫秒时触发上报。
         */
        public void setMaxReportRtcDeltaTime(int maxReportRtcDeltaTime) {
            // Zero or negative values are ignored, keeping the previous threshold.
            if (maxReportRtcDeltaTime > 0) {
                this.maxReportRtcDeltaTime = maxReportRtcDeltaTime;
            }
        }

        /**
         * @param actionTimeStamp action信息的时间戳，单位毫秒。
         * @param parseDuration   从IRC收到到解析成action花费的时间，单位毫秒。
         */
        public void listenIrcTimeStamp(long actionTimeStamp, long parseDuration) {
            if (!enable) {
                return;
            }
            if (actionTimeStamp <= 0) {
                return;
            }
            // Zero or below means no room, config or teacher UID was available, so nothing is
            // compared.
            long rtcTime = getRtcTimeStamp();
            if (rtcTime <= 0) {
                return;
            }
            // A positive delta means RTC time is ahead of the action. Example: RTC 10,000, action
            // 9,500 and parse 20 give 480, which exceeds the default 300 and is buffered; a delta
            // of 250 only reaches the debug log.
            long delta = rtcTime - actionTimeStamp - parseDuration;
            if (maxReportRtcDeltaTime > 0 && Math.abs(delta) > maxReportRtcDeltaTime) {
                appendLog(delta);
            }
            XesLog.d("rtc和涂鸦时间差毫秒值:" + delta);

        }

        /**
         * Appends one entry and uploads when the buffer is long or stale. Example: 12.3 s after
         * entry with a delta of 480 appends "|12.30_480".
         */
        private synchronized void appendLog(long delta) {

            final long now = System.currentTimeMillis();
            final float cost = (now - enterTimeMillis) / 1000F;
            mBuffer.append("|").append(mTimeOffsetFormat.format(cost)).append("_").append(delta);
            // Milliseconds since the last upload, held as a float and compared with the
            // three-minute limit below.
            final float reportDuration = now - mLastReportTime;

            if (mBuffer.length() > MAX_REPORT_DELTA_STR_LENGTH || reportDuration > MAX_REPORT_DELTA_TIME_DURATION) {
                upload();
                mLastReportTime = now;
            }
        }

        /**
         * Sends the buffer as one analytics event together with the entry time in seconds and the
         * plan, then empties it; an empty buffer sends nothing.
         */
        private void upload() {
            if (mBuffer.length() > 0) {
                Map<String, String> map = new HashMap<>();
                map.put("delta", mBuffer.toString());
                map.put("enterTime", String.valueOf(enterTime));
                map.put("planId", planId);
                UmsAgentManager.systemLog(mContext, REPORT_EVENT_ID, map);
                mBuffer.setLength(0);
            }
        }

        /**
         * Returns the RTC timestamp of the teacher's video stream, or -1 when the provider, RTC
         * bridge, config or teacher UID is missing.
         */
        private long getRtcTimeStamp() {
            if (mLiveRoomProvider != null
                    && mLiveRoomProvider.getRtcBridge() != null
                    && mLiveRoomProvider.getDataStorage() != null
                    && mLiveRoomProvider.getDataStorage().getExtraInfo() != null
                    && mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig() != null) {
                final RtcConfig rtcConfig = mLiveRoomProvider.getDataStorage().getExtraInfo().getRtcConfig();
                if (mRtcRoom == null) {
                    // The room is requested with the tag from getRtcBusinessTag and the config
                    // token; the listener ignores every callback, since the room is only read for
                    // timestamps.
                    mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom(getRtcBusinessTag(), rtcConfig.getToken(), new RoomListener() {
                        @Override
                        public void onRoomCreate() {

                        }

                        @Override
                        public void onJoinRoom(int rtcCode) {

                        }

                        @Override
                        public void onError(int error, String description) {

                        }
                    });
                }

                if (mRtcTeacherVideoId == -1L) {
                    mRtcTeacherVideoId = XesConvertUtils.tryParseLong(rtcConfig.getTeacherVideoUid(), -1);
                }
                if (mRtcRoom != null && mRtcTeacherVideoId != -1L) {
                    // The UID is cast to int for getTimestamp.
                    return mRtcRoom.getTimestamp((int) mRtcTeacherVideoId);
                }
            }
            return -1;
        }

        /**
         * Flushes whatever is buffered, whatever its size or age; onDestroy calls it.
         */
        public synchronized void forceUpload() {
            if (!enable) {
                return;
            }
            upload();
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }
    }

    /**
     * Current history fetcher; replaced on each scheduled fetch and set to null when a courseware
     * switch cancels it.
     */
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction> mHistoryBinaryMessageFetcher;
    /**
     * The pending delayed fetch, kept so that a newer DB callback or onDestroy can remove it.
     */
    private Runnable delayFetchRunnable = null;

    /**
     * Handles one live content entry: drops entries for rooms outside the enter config, then
     * parses the action on threadWorker and applies or buffers it.
     */
    private void onRoomBinaryMessage(final BinaryMessageInfo info) {

        if (mLiveRoomProvider != null && info != null) {
            DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
            if (dataStorage != null) {
                EnterConfigProxy enterConfig = dataStorage.getEnterConfig();
                if (enterConfig != null) {
                    List<String> roomIdList = new ArrayList<>(enterConfig.getIrcRooms());
                    // Entries with an empty roomId are kept; only a named room missing from the
                    // enter config's IRC rooms is dropped.
                    if (!TextUtils.isEmpty(info.roomId) && !roomIdList.contains(info.roomId)) {
                        XesLog.it(TAG, "IRC二进制数据>>>只处理enter接口返回房间的数据，其他房间二进制数据不需要处理抛弃掉" +
                                "，IRC消息ID=" + info.msgId + ",enter接口房间号=" + roomIdList.toString() + "，当前数据房间号=" + info.roomId);
                        return;
                    }
                }
            }
        }
        // Taken before the hand-off, so the parse duration given to the delta report includes any
        // time spent waiting for the worker.
        final long before = SystemClock.uptimeMillis();
        threadWorker.run(() -> {
            WXWBAction action = null;
            try {
                action = wxtGraffitiEngine.actionForData(info.content, info.key);
                if (action != null){
                    XesLog.it(TAG, "IRC二进制数据>>>IRC消息ID=" + info.msgId + "，uniqueKey="+action.getUniqueKey()+",MsgId="+action.getMsgId()+",Timestamp="+action.getTimestamp());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (action != null && mIRCAndRtcDeltaReport != null) {
                mIRCAndRtcDeltaReport.listenIrcTimeStamp(action.getTimestamp(), SystemClock.uptimeMillis() - before);
            }
            if (action != null) {
                // Live actions go straight to the engine only when no history fetch is running and
                // the first delayed fetch runnable has run; otherwise they are buffered by page
                // key, and DataCallback appends them after that page's history.
                if (!isLoadingHistory && turnPageReady) {
                    if (wxtGraffitiEngine != null) {
                        wxtGraffitiEngine.addAction(action, 3);
                        mActionRecordReport.addAction(action);
                    }
                    XesLog.d("onRoomBinaryMessage:add" + info.toString());
                } else {
                    String pageKey = action.getPageKey();
                    List<WXWBAction> list = pendingAppendActionList.get(pageKey);
                    if (list == null) {
                        list = new ArrayList<>();
                        pendingAppendActionList.put(pageKey, list);
                    }
                    list.add(action);
                    XesLog.d("onRoomBinaryMessage:pending" + info.toString());
                }
                // Message type 1000 with a positive business type is also forwarded to the
                // business listeners; it is still added or buffered like any other action.
                if (action.getMessageType() == 1000) {
                    if (action.getBusinessType() > 0) {
                        GraffitiMsgListenerMgr.getInstance().executeBusinessMessage(action);
                    }
                }
            }
        });

        // Logs a rate from the gap between messages; for example, messages 50 ms apart give 1000 /
        // 50 = 20. A gap of zero is skipped, which avoids dividing by zero.
        if (!AppConfig.isPulish) {
            long uptimeMillis = before;
            final long duration = uptimeMillis - graffitiLastTimeStamp;
            if (duration > 0) {
                final long fps = 1000L / duration;
                logToFile("涂鸦irc二进制数据fps:" + (int) fps);
            }
            graffitiLastTimeStamp = uptimeMillis;
        }
    }

    /**
     * Wires courseware results to callBack and listens to the engine for actions loaded from its
     * database and for unsupported ones.
     */
    private void setListener() {
        mCourseWareBll.setCallBack(callBack);
        if(wxtGraffitiEngine != null){
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter(){
                @Override
                public void onFetchedDBActionList(List<WXWBAction> list) {
                    super.onFetchedDBActionList(list);
                    if (delayFetchRunnable != null) {
                        removeCallbacks(delayFetchRunnable);
                    }
                    // Resumes after the last locally known action: the DB list's last msgId and
                    // page, or the engine's page when the list is empty; the last msgId of partial
                    // data kept from a cancelled fetch for that page overrides it.
                    delayFetchRunnable = () -> {
                        long lastMsgId = 0;
                        String lastPageKey = null;
                        if(list != null && list.size()>0){
                            WXWBAction action = list.get(list.size() - 1 );
                            if(action != null){
                                lastMsgId = action.getMsgId();
                                lastPageKey = action.getPageKey();
                            }
                        }
                        if (mLiveRoomProvider != null && wxtGraffitiEngine != null) {
                            if(lastPageKey == null){
                                lastPageKey = wxtGraffitiEngine.getPageKey();
                            }

                            List<WXWBAction> preTempList = mTempPartialData.get(lastPageKey);
                            if(preTempList != null && preTempList.size()>0){
                                lastMsgId = preTempList.get(preTempList.size() - 1).getMsgId();
                            }

                            // The HTTP fetcher takes its URL from "historyMsgUrl" and gets no
                            // msgId here; both fetchers receive lastMsgId and the page size
                            // through fetch.
                            if (userHttp) {
                                mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.HttpHistoryBinaryMsgFetcher(mLiveRoomProvider.getHttpManager(), getCurPluginProperties("historyMsgUrl"), lastPageKey, CanvasTripleScreenLiveDriver.this);
                            } else {
                                mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.IRCHistoryBinaryMsgFetcher(lastPageKey,lastMsgId,mLiveRoomProvider.getIrcControllerProvider(), CanvasTripleScreenLiveDriver.this);
                            }
                            mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);
                            mHistoryBinaryMessageFetcher.fetch(lastMsgId, mHistoryMsgPageSize, new DataCallback(lastPageKey));
                            // From here on, live actions are buffered until DataCallback or a
                            // failure clears the flag.
                            isLoadingHistory = true;
                            staceSnoLog.graffitiStartData(lastPageKey);
                        }
                        // Set even when no fetch started, which lets later live actions go
                        // straight to the engine.
                        turnPageReady = true;
                    };
                    // 800 ms for the first fetch after start or a reconnect, 0 after that.
                    postDelayed(delayFetchRunnable, needDelayFetchHistory ? fetchHistoryDelayMillis : 0);
                    needDelayFetchHistory = false;
                    // The DB actions also count toward the current page's message-ID record.
                    mActionRecordReport.onFetchedDBActionList(list);
                }

                @Override
                public void onUnSupportActionList(List<WXWBAction> list, boolean needRefresh) {
                    super.onUnSupportActionList(list, needRefresh);
                    // Empty lists are not forwarded; non-empty ones go to the courseware logic and
                    // the business listeners.
                    if (XesEmptyUtils.isEmpty(list)) {
                        return;
                    }
                    mCourseWareBll.onUnSupportActionList(list,needRefresh);
                    GraffitiMsgListenerMgr.getInstance().executeOnBinaryMessage(list);
                }
            });
        }

    }

    /**
     * Tracks the distinct msgIds applied on the current page and reports them when the page
     * changes or the driver is destroyed; it stays off until initBll reads the properties.
     */
    private class ActionRecordReport {

        private static final String REPORT_GENERAL_EVENT_ID = "liveCanvasIRC_ActionRecord_general";

        private static final String REPORT_EVENT_ID = "liveCanvasIRC_ActionRecord";

        /**
         * Full-data reports are split into events of at most 10,000 characters each.
         */
        private static final int mMaxStrLength = 10 * 1000;
        private String mPageKey;
        /**
         * Keeps insertion order and drops duplicates, so an action seen both live and in history
         * counts once.
         */
        private final Set<Long> msgIds = new LinkedHashSet<>();

        private boolean reportFullData = false;

        private boolean enable = false;

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setEnableFullData(boolean reportFullData) {
            this.reportFullData = reportFullData;
        }

        public synchronized void addAction(WXWBAction action) {
            if (!enable) {
                return;
            }
            if (action == null) {
                return;
            }
            // Only actions of the page set by the last turnPageTo are recorded. Before any
            // turnPageTo, mPageKey is null, and upload skips an empty key anyway.
            if (TextUtils.equals(action.getPageKey(), mPageKey)) {
                msgIds.add(action.getMsgId());
            }
        }

        public synchronized void addActionList(List<WXWBAction> actionList) {
            if (!enable) {
                return;
            }
            if (XesEmptyUtils.isNotEmpty(actionList)) {
                for (WXWBAction action :
                        actionList) {
                    addAction(action);
                }
            }
        }

        /**
         * Uploads the finished page's IDs, then starts an empty record for the new page.
         */
        public synchronized void turnPageTo(String pageKey) {
            if (!enable) {
                return;
            }
            upload();
            mPageKey = pageKey;
            msgIds.clear();
        }

        public synchronized void forceUpload() {
            if (!enable) {
                return;
            }
            upload();
        }

        /**
         * Callers hold this object's lock. It sends a summary event with the count and the first
         * and last ID and, when full data is on, the ID list in chunks; it does not clear msgIds.
         */
        private void upload() {
            if (!enable) {
                return;
            }
            if (TextUtils.isEmpty(mPageKey) || msgIds.isEmpty()) {
                return;
            }

            final StringBuilder strBuilder;
            if (reportFullData) {
                strBuilder = new StringBuilder();
            } else {
                strBuilder = null;
            }

            int count = 0;
            Long previousId = null;
            Long firstId = null;
            Long latestId = null;

            for (Long id :
                    msgIds) {
                if (id == null) {
                    continue;
                }
                ++count;

                if (firstId == null) {
                    firstId = id;
                }

                // IDs are encoded as hex differences from the previous ID. Example: 256, 260, 300
                // becomes "100|4|28", then "|end" is added.
                if (strBuilder != null) {
                    if (previousId == null) {
                        strBuilder.append(Long.toHexString(id));
                    } else {
                        strBuilder.append("|").append(Long.toHexString(id - previousId));
                    }
                    previousId = id;
                }
                latestId = id;
            }

            if (strBuilder != null) {
                strBuilder.append("|end");
            }
            logToFile("涂鸦页点位记录:" + mPageKey + ":" + firstId + "-" + latestId + "-" + count);

            Map<String, String> map = new HashMap<>();
            map.put("pageKey", mPageKey);
            map.put("planId", getPlanId());
            map.put("count", String.valueOf(count));
            map.put("first", String.valueOf(firstId));
            map.put("last", String.valueOf(latestId));
            UmsAgentManager.systemLog(mContext, REPORT_GENERAL_EVENT_ID, map);

            if (strBuilder != null) {
                long before = SystemClock.uptimeMillis();
                final String traceId = String.valueOf(before);
                // Ceiling division: a 25,000-character list gives (25,000 + 9,999) / 10,000 = 3
                // chunks, all carrying the same traceId and total count.
                final int total = (strBuilder.length() + mMaxStrLength - 1) / mMaxStrLength;
                for (int i = 0; i < total; ++i) {
                    map = new HashMap<>();
                    final String sub = strBuilder.substring(i * mMaxStrLength, Math.min((i + 1) * mMaxStrLength, strBuilder.length()));
                    map.put("msgIds", sub);
                    map.put("pageKey", mPageKey);
                    map.put("planId", getPlanId());
                    map.put("count", String.valueOf(count));
                    map.put("traceId", traceId);
                    UmsAgentManager.systemLog(mContext, REPORT_EVENT_ID, map);
                }
                strBuilder.setLength(0);
            }
        }

        public synchronized void onFetchedDBActionList(List<WXWBAction> list) {
            if (!enable) {
                return;
            }
            addActionList(list);
        }
    }

    /**
     * Receives courseware switch results. Result 1 cancels the running history fetch and keeps its
     * partial data; result 2 with a bean turns the engine and the reporters to the new page.
     */
    private final CourseWareBll.CallBack callBack = new CourseWareBll.CallBack() {
        @Override
        public void onCourseWareSwitchResult(int result, CourseWareBean courseWareBean) {
            mCourseWareBll.scrollToTop();
            if (mHistoryBinaryMessageFetcher != null && result == 1) {
                // 默认取消上一个历史数据获取，如果已经获取了部分数据，append到下一次
                final Pair<String, List<WXWBAction>> cancel = mHistoryBinaryMessageFetcher.cancel();
                // Dropped once cancelled, so a later switch cannot merge its list twice.
                mHistoryBinaryMessageFetcher = null;
                // A second cancel for the same page appends its list after the earlier one, so the
                // partial data stays in fetch order.
                if (cancel != null) {
                    List<WXWBAction> previous = mTempPartialData.get(cancel.first);
                    if (previous != null && cancel.second != null) {
                        List<WXWBAction> merged = new ArrayList<>(previous);
                        merged.addAll(cancel.second);
                        mTempPartialData.put(cancel.first, merged);
                    } else {
                        mTempPartialData.put(cancel.first, cancel.second);
                    }
                }
            }
            // Only result 2 goes on to turn the page; result 1 stops after the cancel.
            if (result != 2) {
                return;
            }
            if (courseWareBean == null) {
                return;
            }

            if (wxtGraffitiEngine != null) {
                // The page change is mirrored on the engine, the message-ID record and the link
                // log, all keyed by the courseware key.
                wxtGraffitiEngine.turnPageTo(courseWareBean.getKey(),2);
                setCanvasSize();

                mActionRecordReport.turnPageTo(courseWareBean.getKey());

                staceSnoLog.graffitiTurnPage(courseWareBean.getKey());
            }
            // Pre-downloads pictures for the new courseware, loading the list from
            // CoursePreDownloadUtils on first use.
            preDownloadLiveIpadPic(courseWareBean);
            GraffitiMsgListenerMgr.getInstance().executeOnSwitchCourseSuccess(courseWareBean);
        }


        @Override
        public void onTouchAreaUpdate(RectF rectF) {
            // Registered under TAG and removed in onDestroy.
            DebugIgnoreTouchAreaData.addIgnoreTouchArea(TAG, rectF);
        }
    };

    /**
     * Volatile because the delayed runnable, DataCallback and the worker's message handling all
     * touch these flags.
     */
    private volatile boolean isLoadingHistory = false;
    private volatile boolean turnPageReady = false;
    /**
     * Live actions held back while history loads, keyed by page key; filled and drained inside
     * threadWorker.run.
     */
    private final Map<String, List<WXWBAction>> pendingAppendActionList = new HashMap<>();


    /**
     * Completes one history fetch; the page key given at creation is used only for the link log.
     */
    class DataCallback extends AbstractBusinessDataCallBack {

        private final String key;

        public DataCallback(String key) {
            this.key = key;
        }

        @Override
        public void onDataSucess(Object... objects) {
            // Merging runs on threadWorker, where live actions are buffered too, so the page's
            // pending list is read and cleared there. The flag is cleared first, so later live
            // actions go straight to the engine.
            threadWorker.run(() -> {
                isLoadingHistory = false;
                List<WXWBAction> list = new ArrayList<>();
                // The first argument is cast to a Pair of page key and fetched actions.
                final Pair<String, List<WXWBAction>> preTempData = (Pair<String, List<WXWBAction>>) objects[0];
                if (preTempData != null) {
                    // Order of the merged list: partial data from cancelled fetches, then this
                    // fetch's result, then the live actions buffered meanwhile.
                    final List<WXWBAction> preTempList = mTempPartialData.remove(preTempData.first);
                    final List<WXWBAction> postDataList = preTempData.second;
                    if (preTempList != null) {
                        list.addAll(preTempList);
                    }
                    if (postDataList != null) {
                        list.addAll(postDataList);
                    }
                    final String requestPage = preTempData.first;
                    final List<WXWBAction> pendingAddList = pendingAppendActionList.get(requestPage);
                    if (XesEmptyUtils.isNotEmpty(pendingAddList)) {
                        list.addAll(pendingAddList);
                        pendingAddList.clear();
                        logToFile("合并pending数据");
                    } else {
                        logToFile("合并pending数据为空");
                    }
                }

                if (wxtGraffitiEngine != null) {
                    // Actions for any page other than the engine's current one are dropped, since
                    // the page may have changed while the fetch ran; a null pair leaves the list
                    // empty, and the empty list is still added.
                    for (Iterator<WXWBAction> iterator = list.iterator(); iterator.hasNext(); ) {
                        WXWBAction action = iterator.next();
                        if (action == null || !TextUtils.equals(action.getPageKey(), wxtGraffitiEngine.getPageKey())) {
                            iterator.remove();
                        }
                    }
                    wxtGraffitiEngine.addActionList(list, 4);
                    mActionRecordReport.addActionList(list);
                }
            });

            // Logged on the calling thread right away, possibly before the merge above has run.
            staceSnoLog.graffitiDataFinish(key,true);

        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // On failure the engine stops saving the current page to its database, and a null
            // action is added with the same 4 used for history; the page's buffered live actions
            // stay pending until a later successful fetch for it.
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                wxtGraffitiEngine.addAction(null,4);
            }

            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(key,false);
        }

        /**
         * Same handling as the two-argument overload.
         */
        @Override
        public void onDataFail(int errStatus, String failMsg, int failCode) {
            super.onDataFail(errStatus, failMsg, failCode);
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                wxtGraffitiEngine.addAction(null,4);
            }
            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(key,false);
        }
    }



    /**
     * Room messages arrive as a type and a JSON string whose payload sits under a key equal to the
     * type; a parse failure is printed and ignored.
     */
    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (type) {
                case "mode":
                    // optString returns "" when the key is absent, so an empty mode is ignored,
                    // and mCurrentMode changes only after onModeChange has seen the old value.
                    String mode = jsonObject.optString(type);
                    if (!XesStringUtils.isEmpty(mode)) {
                        onModeChange(mode, mCurrentMode);
                        mCurrentMode = mode;
                    }
                    break;
                case "canvas_switch_courseware":
                    onCanvasSwitchCourseWare(jsonObject.optJSONObject(type));
                    break;
                case "local_self_joinRoom": {
                    if (!initSuccess) {
                        // The callback is added once; every join, the first included, then turns
                        // the engine back to the current courseware through onConnect.
                        mLiveRoomProvider.getIrcControllerProvider().addBinaryMessageCallback(mBinaryMessageCallBack);
                        initSuccess = true;
                    }
                    onConnect(initSuccess);

                }

                break;
                case "local_netDisconnect":
                    onDisconnect();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Equal modes do nothing; the pager gets true only for "in-class" and false for any other
     * value.
     */
    private void onModeChange(String mode, String oldMode) {
        if (TextUtils.equals(oldMode, mode)) {
            return;
        }
        logToFile("主讲辅导切换" + mode + "old:" + oldMode);
        mPager.changeMode(TextUtils.equals("in-class", mode));
    }

    private void onCanvasSwitchCourseWare(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // Only a valid bean under "currentCourseWare" becomes current; firstSwitch is true only
        // for the first one since start.
        JSONObject videoJson = jsonObject.optJSONObject("currentCourseWare");
        if (videoJson != null) {
            CourseWareBean courseWareBean = CourseWareBean.parse(videoJson);
            if (courseWareBean != null && courseWareBean.isValid()) {
                final boolean firstSwitch = currentCourseWareBean == null;
                this.currentCourseWareBean = courseWareBean;

                mCourseWareBll.switchCourseWare(currentCourseWareBean,firstSwitch);

                logToFile("涂鸦直播翻页:" + videoJson.toString());
            } else {
                logToFile("涂鸦直播翻页数据解析异常:" + videoJson.toString());
            }
        }
    }

    private void preDownloadLiveIpadPic(CourseWareBean courseWareBean) {
        if (courseWareBeanList == null) {
            courseWareBeanList = CoursePreDownloadUtils.getCourseLivePicList();
        }
        CoursePreDownloadUtils.preDownPic(mContext, courseWareBean, courseWareBeanList, this);
    }

    @Override
    public void onDestroy() {

        // Teardown order: stop receiving input, cancel the pending fetch, flush both reports while
        // their state is still intact, then destroy the engine, the courseware logic, the pager
        // and last the worker.
        DebugIgnoreTouchAreaData.removeIgnoreTouchArea(TAG);
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mLiveRoomProvider != null && mLiveRoomProvider.getIrcControllerProvider() != null) {
            mLiveRoomProvider.getIrcControllerProvider().removeBinaryMessageCallback(mBinaryMessageCallBack);
        }
        PluginEventBus.unregister("key_yw_screen_shot", this);
        PluginEventBus.unregister("media_player", this);
        if (delayFetchRunnable != null) {
            this.removeCallbacks(delayFetchRunnable);
        }
        if (mIRCAndRtcDeltaReport != null) {
            mIRCAndRtcDeltaReport.forceUpload();
            mIRCAndRtcDeltaReport = null;
        }

        mActionRecordReport.forceUpload();

        if(wxtGraffitiEngine != null){
            wxtGraffitiEngine.destroy();
            wxtGraffitiEngine = null;
        }


        if(mCourseWareBll != null){
            mCourseWareBll.onDestroy();
        }

        if (mPager != null) {
            mPager.onDestroy();
        }
        if (threadWorker != null) {
            threadWorker.destroy();
        }

        logToFile("涂鸦三分屏退出");
    }

    /**
     * Turns the engine and the message-ID record back to the current courseware key and re-arms
     * the 800 ms delay for the next history fetch; it does nothing before the first courseware
     * switch.
     */
    private void onConnect(boolean onlyFetchHistory) {
        XesLog.v(TAG, "irc :onConnect");
        if(currentCourseWareBean != null && wxtGraffitiEngine != null){
            needDelayFetchHistory = true;
            wxtGraffitiEngine.turnPageTo(currentCourseWareBean.getKey(),2);
            if (onlyFetchHistory) {
                setCanvasSize();
            }

            mActionRecordReport.turnPageTo(currentCourseWareBean.getKey());
            staceSnoLog.graffitiTurnPage(currentCourseWareBean.getKey());

            logToFile("涂鸦irc断网重连");
        }
    }

    public void onDisconnect() {
        XesLog.v(TAG, "irc :onDisconnect");
        logToFile("涂鸦irc断网");
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Screenshot start and stream-result operations go to the courseware logic, and
        // "player_refresh" makes it retry; other operations are ignored.
        switch (pluginEventData.getOperation()) {
            case "yw_screen_shoot_course_ware_start":
            case "yw_screen_shoot_course_stream_result":
                if (mCourseWareBll != null) {
                    mCourseWareBll.onReceiveYwScreenshot(pluginEventData);
                }
                break;
            case "player_refresh":
                if (mCourseWareBll != null) {
                    mCourseWareBll.retry();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tag under which the RTC room is requested for timestamps; protected, so a subclass can
     * return another.
     */
    protected String getRtcBusinessTag() {
        return "yw_player";
    }
}
