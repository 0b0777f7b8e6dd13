/*
 * Drives a live classroom screen in which a courseware page, a graffiti canvas and several
 * business panels share one layout. onLiveInited builds the layout, the courseware helper and the
 * graffiti engine, reads tuning values from the live properties, and wires the engine and
 * courseware callbacks. Topic messages switch the courseware page. When the switch completes, the
 * engine turns to the new page and hands back its stored actions through onFetchedDBActionList,
 * and a delayed task then pulls the page's history over HTTP or IRC. Live IRC binary strokes are
 * decoded on threadWorker and are either drawn at once or buffered per page until the history
 * arrives and they can be merged in order. Two inner reporters log IRC-to-RTC timing gaps and the
 * message ids drawn on each page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.PhotoUpStageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions.ShowQuestionBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.SignalVideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.GraffitiImageLoader;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.BinaryAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.SampleLiveVPlayerListener;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The binary, topic and message action interfaces route room binary strokes, history replies,
 * topic updates and IRC connection events here, while LiveBaseBll supplies the onCreate,
 * onLiveInited and onDestroy lifecycle.
 */
public class CanvasTripleScreenLiveDriver extends LiveBaseBll implements BinaryAction, TopicAction, MessageAction {
    /**
     * 是否需要延迟获取历史数据
     */
    private boolean needDelayFetchHistory = true;
    /**
     * 涂鸦历史记录延迟拉取毫秒值
     */
    private final int fetchHistoryDelayMillis = 800;
    /**
     * 取历史涂鸦数据，每页获取条目数
     */
    private int mHistoryMsgPageSize;
    /**
     * 是否使用http拉取historyMsg
     */
    private boolean userHttp;
    /**
     * 收到涂鸦irc到rtc的时间误差
     */
    private IRCAndRtcDeltaReport mIRCAndRtcDeltaReport;
    /**
     * 涂鸦记录上报
     */
    private final ActionRecordReport mActionRecordReport = new ActionRecordReport();
    /**
     * 暂存部分历史记录，在结束历史数据获取时和正式数据合并
     */
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();
    /**
     * 历史涂鸦数据拉取器
     */
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction> mHistoryBinaryMessageFetcher;
    /**
     * 页面跳转，延迟取数据
     */
    private Runnable delayFetchRunnable;
    /**
     * 涂鸦引擎（图纸）
     */
    private WXTGraffitiEngineImpl wxtGraffitiEngine;
    /**
     * 当前页面信息，从topic中解析获得
     */
    private CourseWareBean currentCourseWareBean;
    /**
     * 预下载的课件图片列表
     */
    private List<CourseWareBean> courseWareBeanList;
    /**
     * 全局涂鸦log上报
     */
    private final LinkStaceSnoLog staceSnoLog = new LinkStaceSnoLog();
    /**
     * 接收Preload信息更新广播
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Runs for the preload broadcast registered in onCreate: the responseEntity extra is
        // parsed as JSON and handed to mCourseWareBll so the courseware uses the refreshed preload
        // data.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String responseEntity = intent.getStringExtra("responseEntity");
                // A failure while parsing the extra is caught and only printed, so
                // updatePreloadJson is not called for a bad payload.
                try {
                    //重新请求Preload信息
                    JSONObject preloadJson = new JSONObject(responseEntity);
                    if (mCourseWareBll != null) {
                        mCourseWareBll.updatePreloadJson(preloadJson);
                    }
                    if (mLogtf != null) {
                        mLogtf.d("主讲辅导切换重新请求Preload信息:" + responseEntity);
                    }
                    // The toast appears only when AppConfig.DEBUG is true and isPulish is false.
                    if (AppConfig.DEBUG) {
                        if (!AppConfig.isPulish) {
                            XesToastUtils.showToast("主讲切辅导重新请求Preload信息成功");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Uptime of the previous live binary message, used only outside published builds to log the
     * rate of incoming strokes.
     */
    private long graffitiLastTimeStamp;
    private final CourseWareBll mCourseWareBll;
    /**
     * Worker on which decoding, live drawing, pending buffering and the history merge all run;
     * pendingAppendActionList is only read or written inside its tasks. It is destroyed in
     * onDestroy.
     */
    private ThreadWorker threadWorker;

    /**
     * The question and photo panels are created in the constructor, get their views in
     * onLiveInited, receive every unsupported engine action and are destroyed in onDestroy.
     */
    private final ShowQuestionBll mShowQuestionBll;
    private final PhotoUpStageBll mPhotoUpStageBil;
    /**
     * Built in onLiveInited only when the live info carries a plugin for module 247, so each use
     * checks it for null.
     */
    private SignalVideoPluginBll mSignalVideoPluginBll;
    private LiveVideoView videoView;
    /**
     * Taken from the onCreate data map; the courseware callback uses it to keep the courseware
     * touch area away from the media controls.
     */
    private LiveMediaCtr mMediaController;
    /**
     * Built in initTripleScreenLayout, so it stays null until onLiveInited; onModeChange checks it
     * before use.
     */
    private CanvasTripleScreenLayout mLayout;

    /**
     * Creates the helpers that last for the driver's whole life. The courseware helper shares
     * staceSnoLog with this class, so both write to the same graffiti log. The worker thread
     * created here is destroyed in onDestroy.
     */
    public CanvasTripleScreenLiveDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mCourseWareBll = new CourseWareBll(context, mLogtf, true);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);
        threadWorker = new ThreadWorker("CanvasTripleScreenLiveDriverThread", 66);
        mShowQuestionBll = new ShowQuestionBll();
        mPhotoUpStageBil = new PhotoUpStageBll();
    }

    @Override
    public void onLiveInited(LiveGetInfo info) {
        super.onLiveInited(info);
        // Must come first because the courseware helper, the question panel and the photo panel
        // all take their views from mLayout's root view.
        initTripleScreenLayout();
        //初始化课件
        mCourseWareBll.init(mLayout.getRootView(), info, false);
        //初始化涂鸦
        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());
        // The engine key joins live type and id with an underscore; for example, type 3 and id
        // 1234 give 3_1234.
        wxtGraffitiEngine.initWithUid(2, info.getStuId(), info.getLiveType() + "_" + info.getId());
        // The pen icon is sized 41 by 39 and the shape cursor below 54 by 54; if a drawable cannot
        // be loaded, that customisation is skipped.
        Drawable drawable = mContext.getDrawable(R.drawable.pen);
        if (drawable != null) {
            drawable.setBounds(0, 0, 41, 39);
            wxtGraffitiEngine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(drawable, 0, 0));
        }
        Drawable mIcShapeCursor = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (mIcShapeCursor != null) {
            mIcShapeCursor.setBounds(0, 0, 54, 54);
            wxtGraffitiEngine.getCustomUI().setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(mIcShapeCursor, 0, 0));
        }
        // Engine debug mode is on for unpublished builds and off when AppConfig.isPulish is set.
        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        GraffitiImageLoader.setImageLoader(mContext, mGetInfo.getId(), wxtGraffitiEngine);
        // The engine creates the canvas view and the courseware helper receives it, so the helper
        // owns where it is placed.
        View canvasView = wxtGraffitiEngine.createCanvasView(mContext);
        mCourseWareBll.setCanvasView(canvasView);
        // Runs after the engine is built, because setListener attaches the engine listener only
        // when wxtGraffitiEngine is non-null.
        setListener();
        // For patterns 13 and 25 in in-training mode, the layout starts hidden.
        if (mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25)
                && "in-training".equals(mGetInfo.getMode())) {
            mLayout.hide();
        }
        // History is fetched over HTTP only when useHTTPHistory is exactly "1"; any other value,
        // including a missing one, selects the IRC fetcher.
        userHttp = TextUtils.equals(info.getProperties(1012, "useHTTPHistory"), "1");
        String remindDurationStr = info.getProperties(1012, "remindDuration");
        String perPageSizeStr = info.getProperties(1012, "perPageSize");
        String maxReportDeltaTimeStr = info.getProperties(1012, "maxReportDeltaTime");
        // A missing or non-numeric perPageSize falls back to PAGE_SIZE_DEFAULT, and catching
        // Throwable sends a null string there as well.
        try {
            mHistoryMsgPageSize = Integer.parseInt(perPageSizeStr);
        } catch (Throwable e) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }
        // remindDuration is applied only when it is present, numeric and above zero, so 0 or a
        // negative value leaves the helper's own setting.
        if (!TextUtils.isEmpty(remindDurationStr)) {
            try {
                int remindDuration = Integer.parseInt(remindDurationStr);
                if (remindDuration > 0) {
                    mCourseWareBll.setRemindDuration(remindDuration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The question panel takes the courseware question container, and the photo panel below
        // takes the business area container, both from the layout's root view.
        if (mShowQuestionBll != null) {
            if (mLayout.getRootView() != null) {
                mShowQuestionBll.initView((ViewGroup) mLayout.getRootView().findViewById(R.id.live_business_canvas_triple_screen_courseware_question));
            }
        }
        if (mPhotoUpStageBil != null) {
            if (mLayout.getRootView() != null) {
                mPhotoUpStageBil.initView((ViewGroup) mLayout.getRootView().findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business));
            }
        }
        // Created at most once. Its plan id, mode and volume all come from the live info, with the
        // volume read from module 247's plugin settings.
        if (mSignalVideoPluginBll == null) {
            LivePlugin livePlugin = info.getLivePluginByModuleId(247);
            if (livePlugin != null) {
                mSignalVideoPluginBll = new SignalVideoPluginBll(mContext, getLiveViewAction(), info.getSysTimeOffset(), false);
                mSignalVideoPluginBll.setPlanId(mGetInfo.getId());
                mSignalVideoPluginBll.changeMode(info.getMode());
                LivePlugin livePlugin1 = info.getLivePluginByModuleId(247);
                mSignalVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(livePlugin1));
            }
        }
        // Each call replaces any earlier delta reporter with a new one tied to mLiveId.
        mIRCAndRtcDeltaReport = new IRCAndRtcDeltaReport(mLiveId);
        try {
            // Delta reporting stays on unless isReportIrcRtcDelta is exactly "0". A missing or bad
            // maxReportDeltaTime throws NumberFormatException after setEnable has already run, so
            // only the 300 ms default threshold is kept.
            mIRCAndRtcDeltaReport.setEnable(!TextUtils.equals(info.getProperties(1012, "isReportIrcRtcDelta"), "0"));
            mIRCAndRtcDeltaReport.setMaxReportRtcDeltaTime(Integer.parseInt(maxReportDeltaTimeStr));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // Action recording is on unless its flag is "0", while the full id dump needs
            // isReportIrcBinaryRecordFull to be exactly "1".
            mActionRecordReport.setEnable(!TextUtils.equals(info.getProperties(1012, "isReportIrcBinaryRecord"), "0"));
            mActionRecordReport.setEnableFullData(TextUtils.equals(info.getProperties(1012, "isReportIrcBinaryRecordFull"), "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLogtf != null) {
            mLogtf.d("涂鸦三分屏初始化完成");
        }
    }

    /**
     * 初始化三分屏布局
     */
    private void initTripleScreenLayout() {
        // The layout goes into the video fragment's container and receives videoView, which
        // onCreate takes from its data map.
        ViewGroup rootView = mContentView.findViewById(R.id.rl_live_video_frag);
        mLayout = new CanvasTripleScreenLayout(mContext, true, mGetInfo);
        mLayout.initView(rootView, videoView, false);
        // Listeners registered with RoomBinaryMsgListenerMgr are told once the layout's views
        // exist.
        RoomBinaryMsgListenerMgr.getInstance().executeOnGraffitiFinishInflate();
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
        // Both objects are cast from the creation data without checks.
        videoView = (LiveVideoView) data.get("videoView");
        mMediaController = (LiveMediaCtr) data.get("mMediaController");
        // The guard stops a second onCreate from registering twice on the event bus, which
        // delivers MediaCtrClickEvent to onRefreshEvent.
        if (!LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).register(this);
        }
        if (mContext != null) {
            // Paired with the guarded unregisterReceiver in onDestroy.
            mContext.registerReceiver(broadcastReceiver, new IntentFilter("com.evrirex.common.download.DownloadService.preload"));
        }
    }


    @Override
    public void onModeChange(final String oldMode, final String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // A mode change that arrives before onLiveInited, or that keeps the same mode, is ignored.
        if (mLayout == null) {
            return;
        }
        if (oldMode.equals(mode)) {
            return;
        }
        if (mLogtf != null) {
            mLogtf.d("主讲辅导切换" + mode + "old:" + oldMode);
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // "in-class" maps to layout mode 1 and every other mode to 2. The layout change is
                // posted through AppMainHandler, while the video plugin below is told at once.
                mLayout.changeMode("in-class".equals(mode) ? 1 : 2);
            }
        });
        // The video plugin receives the raw mode string rather than the 1 or 2 used by the layout.
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.changeMode(mode);
        }

    }
    /**
     * 监听播放器状态
     */
    private void listenPlayerStatus() {
        ProxUtil.getProxUtil().get(activity, VPlayerListenerReg.class).addVPlayerListener(new SampleLiveVPlayerListener() {
            @Override
            public void onBufferTimeOutRun() {
                setEnableGetTime(false);
            }

            @Override
            public void onOpenFailed(int what, int extra) {
                setEnableGetTime(false);
            }

            @Override
            public void onOpenSuccess() {
                setEnableGetTime(true);
            }

            @Override
            public void onOpenStart() {
                super.onOpenStart();
                setEnableGetTime(false);
            }

            @Override
            public void onPlaybackComplete() {
                setEnableGetTime(false);
            }
        });
    }
    /**
     * 课件切换及触摸区域更新回调
     */
    private final CourseWareBll.CallBack callBack = new CourseWareBll.CallBack() {
        @Override
        public void onCourseWareSwitchResult(int currentPage, CourseWareBean mCourseWareBean) {
            // The courseware scrolls back to the top on every state report, before either branch
            // below runs.
            mCourseWareBll.scrollToTop();
            //暂停上一页的数据拉取
            if (mHistoryBinaryMessageFetcher != null && currentPage == 1) {
                // State 1 cancels the running history fetch, and what it had already pulled is
                // kept in mTempPartialData under its page key, appended to any earlier partial
                // list for that page. Example: page A already holds ids 1..5 and the cancelled
                // fetch returns 6..9, so A becomes 1..9 and the next fetch for A starts from msg
                // id 9.
                Pair<String, List<WXWBAction>> pullBackResult = mHistoryBinaryMessageFetcher.cancel();
                // Dropped once cancelled, so a later switch cannot merge its list twice.
                mHistoryBinaryMessageFetcher = null;
                if (pullBackResult != null) {
                    List<WXWBAction> previous = mTempPartialData.get(pullBackResult.first);
                    if (previous != null && pullBackResult.second != null) {
                        List<WXWBAction> merged = new ArrayList<>(previous);
                        merged.addAll(pullBackResult.second);
                        mTempPartialData.put(pullBackResult.first, merged);
                    } else {
                        mTempPartialData.put(pullBackResult.first, pullBackResult.second);
                    }
                }
            }
            // Only state 2 with a bean counts as a finished switch: the engine turns to the new
            // page, the action recorder flushes the old page and starts the new one, and the new
            // page's images are pre-downloaded.
            boolean switchSuc = currentPage == 2;
            if (switchSuc && mCourseWareBean != null) {
                if (wxtGraffitiEngine != null) {
                    wxtGraffitiEngine.turnPageTo(mCourseWareBean.getKey(), 2);
                    mActionRecordReport.turnPageTo(mCourseWareBean.getKey());
                    staceSnoLog.graffitiTurnPage(mContext, mCourseWareBean.getKey());
                }
                //预下载
                preDownloadLiveIpadPic(mCourseWareBean);
                // Listeners and the video plugin hear about the page only after the engine has
                // turned to it.
                RoomBinaryMsgListenerMgr.getInstance().executeOnPageStateChange(mCourseWareBean.getKey(), currentPage);
                if (mSignalVideoPluginBll != null) {
                    mSignalVideoPluginBll.switchCourseWare(mCourseWareBean);
                }
            }
        }

        @Override
        public void onTouchAreaUpdate(RectF rectF) {
            if (mMediaController != null) {
                // The key is the hashCode of this anonymous callback, not of the driver, so every
                // update from it uses the same key.
                mMediaController.setIgnoreTouchArea(hashCode(), rectF);
            }
        }
    };

    //取pending数据map
    private final Map<String, List<WXWBAction>> pendingAppendActionList = new HashMap<>();
    //是否正在取历史数据(若正在拉历史数据，直接append当前数据)
    private volatile boolean isLoadingHistory = false;
    //是否可以执行turnPageTo（设置图纸状态为数据可用状态）
    private volatile boolean turnPageReady = false;

    /**
     * 设置涂鸦事件监听器
     */
    private void setListener() {
        // The courseware callback is set even without an engine; only the engine listener below
        // depends on the engine.
        mCourseWareBll.setCallBack(callBack);
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter() {
                // The engine calls this with the actions it already holds for the page it turned
                // to, which may be none; this method schedules the history fetch that fills in the
                // rest.
                @Override
                public void onFetchedDBActionList(final List<WXWBAction> actionList) {
                    super.onFetchedDBActionList(actionList);
                    // A fetch task still waiting for an earlier page is dropped, so only the
                    // latest page's fetch runs.
                    if (delayFetchRunnable != null) {
                        CanvasTripleScreenLiveDriver.this.removeCallbacks(delayFetchRunnable);
                    }
                    delayFetchRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // When the list is empty, beginMsgId stays 0 and the page key is taken
                            // from the engine further down.
                            long beginMsgId = 0;
                            String pageKey = null;
                            if (actionList != null && actionList.size() > 0) {
                                // The last stored action sets the resume point; for example, a DB
                                // list ending with msg id 120 on page A starts the fetch at 120.
                                WXWBAction wxwbAction = actionList.get(actionList.size() - 1);
                                if (wxwbAction != null) {
                                    beginMsgId = wxwbAction.getMsgId();
                                    pageKey = wxwbAction.getPageKey();
                                }
                            }
                            if (mLiveBll != null && wxtGraffitiEngine != null) {
                                if (pageKey == null) {
                                    pageKey = wxtGraffitiEngine.getPageKey();
                                }
                                // A partial list saved when an earlier fetch for this page was
                                // cancelled overrides the DB value. If the DB ends at 120 and the
                                // saved list ends at 150, the fetch starts at 150, and
                                // DataCallback later places the saved list in front of the fetched
                                // actions.
                                List<WXWBAction> otherActionList = mTempPartialData.get(pageKey);
                                if (otherActionList != null && otherActionList.size() > 0) {
                                    beginMsgId = otherActionList.get(otherActionList.size() - 1).getMsgId();
                                }
                                // The HTTP fetcher gets historyMsgUrl and the page key and
                                // receives beginMsgId only through fetch. The IRC fetcher also
                                // gets beginMsgId and mLiveBll when it is built, and
                                // onRoomHistoryBinaryMessage forwards IRC history replies to
                                // whichever fetcher is current.
                                if (userHttp) {
                                    mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.HttpHistoryBinaryMsgFetcher(getLiveHttpAction(),
                                            mGetInfo.getProperties(1012, "historyMsgUrl"), pageKey, mLogtf);
                                } else {
                                    mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.IRCHistoryBinaryMsgFetcher(pageKey, beginMsgId, mLiveBll, mLogtf);
                                }
                                mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);
                                mHistoryBinaryMessageFetcher.fetch(beginMsgId, mHistoryMsgPageSize, new DataCallback(pageKey));
                                // From here on, live actions are buffered in
                                // pendingAppendActionList until DataCallback clears this flag.
                                isLoadingHistory = true;
                                staceSnoLog.graffitiStartData(mContext, pageKey);
                            }
                            // Set even when no fetch was started, so live actions are drawn
                            // directly only after this task has run once; nothing in this class
                            // sets it back to false.
                            CanvasTripleScreenLiveDriver.this.turnPageReady = true;
                        }
                    };
                    // The first fetch, and the first one after an IRC reconnect, waits
                    // fetchHistoryDelayMillis (800 ms); later fetches run at once because the flag
                    // is cleared right after scheduling.
                    CanvasTripleScreenLiveDriver.this.postDelayedIfNotFinish(delayFetchRunnable, needDelayFetchHistory ? fetchHistoryDelayMillis : 0);
                    needDelayFetchHistory = false;
                    // The action recorder counts the stored actions at once, without waiting for
                    // the delayed fetch.
                    mActionRecordReport.onFetchedDBActionList(actionList);

                }

                @Override
                public void onUnSupportActionList(List<WXWBAction> actionList, boolean isAddDB) {
                    super.onUnSupportActionList(actionList, isAddDB);
                    // Actions the engine cannot render are offered to every business part in turn;
                    // an empty list stops here.
                    if (XesEmptyUtils.isEmpty(actionList)) {
                        return;
                    }
                    // Courseware, question panel, photo panel and video plugin each get the same
                    // list, and the room listeners get it last.
                    mCourseWareBll.onUnSupportActionList(actionList, isAddDB);
                    if (mShowQuestionBll != null) {
                        mShowQuestionBll.acceptWBAction(actionList);
                    }
                    if (mPhotoUpStageBil != null) {
                        mPhotoUpStageBil.acceptWBAction(actionList);
                    }
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.onUnSupportActionList(actionList, isAddDB);
                    }
                    //不支持的tp类型将不会被渲染输出到canvasView，交给业务监听方处理
                    RoomBinaryMsgListenerMgr.getInstance().executeOnRoomBinaryMessage(actionList);
                }
            });
        }
    }

    /**
     * 课件图片预下载
     *
     * @param courseWareBean
     */
    private void preDownloadLiveIpadPic(CourseWareBean courseWareBean) {
        // The pre-download list is loaded on the first call and reused for all later pages.
        if (courseWareBeanList == null) {
            courseWareBeanList = CoursePreDownloadUtils.getCourseLivePicList();
        }
        CoursePreDownloadUtils.preDownPic(mContext, courseWareBean, courseWareBeanList);
    }

    /**
     * 开启或暂停threadWorker的轮询
     *
     * @param enable true-开启轮询  false-暂停轮询
     */
    @Deprecated
    private void setEnableGetTime(boolean enable) {
        if (enable) {
            threadWorker.startPoll();
        } else {
            threadWorker.pausePoll();
        }
    }


    @Override
    public void onRoomBinaryMessage(final IRCCallback.BinaryMessage binaryMessage) {
        // The uptime is read before the task is queued, so the cost passed to the delta report
        // includes both the wait on threadWorker and the decoding.
        final long current = SystemClock.uptimeMillis();
        threadWorker.run(new Runnable() {
            @Override
            public void run() {
                WXWBAction wxwbAction = null;
                try {
                    // A decoding failure is caught and leaves the action null, which skips every
                    // step below.
                    wxwbAction = wxtGraffitiEngine.actionForData(binaryMessage.content, binaryMessage.key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wxwbAction != null) {
                    if (mIRCAndRtcDeltaReport != null) {
                        mIRCAndRtcDeltaReport.listenIrcTimeStamp(wxwbAction.getTimestamp(), (SystemClock.uptimeMillis() - current));
                    }
                }
                if (wxwbAction != null) {
                    // Live actions go straight to the engine only when no history fetch is running
                    // and a fetch task has already run. Otherwise they are kept per page, so
                    // DataCallback can append them after the history and history stays ahead of
                    // live strokes.
                    if (!isLoadingHistory && CanvasTripleScreenLiveDriver.this.turnPageReady) {
                        if (wxtGraffitiEngine != null) {
                            wxtGraffitiEngine.addAction(wxwbAction, 3);
                            mActionRecordReport.addAction(wxwbAction);
                        }
                        logger.d("onRoomBinaryMessage:add" + binaryMessage.toString());
                    } else {
                        // The buffer list for a page key is created the first time an action for
                        // that page arrives.
                        String pageKey = wxwbAction.getPageKey();
                        List<WXWBAction> wxwbActionList = pendingAppendActionList.get(pageKey);
                        if (wxwbActionList == null) {
                            wxwbActionList = new ArrayList<>();
                            pendingAppendActionList.put(pageKey, wxwbActionList);
                        }
                        wxwbActionList.add(wxwbAction);
                        logger.d("onRoomBinaryMessage:pending" + binaryMessage.toString());
                    }
                }
                // Messages with message type 1000 and a positive business type also go to the
                // business listeners, whether they were drawn or buffered.
                if (wxwbAction != null && wxwbAction.getMessageType() == 1000 && wxwbAction.getBusinessType() > 0) {
                    RoomBinaryMsgListenerMgr.getInstance().executeBusinessMessage(wxwbAction);
                }
            }
        });

        // Logged outside published builds only, using integer division; for example, a 40 ms gap
        // between messages logs 25 fps, and a zero gap logs nothing.
        if (!AppConfig.isPulish) {
            long consume = current - graffitiLastTimeStamp;
            if (consume > 0) {
                int fps = (int) (1000 / consume);
                logger.d("涂鸦irc二进制数据fps:" + fps);
            }
            this.graffitiLastTimeStamp = current;
        }
    }

    @Override
    public void onRoomHistoryBinaryMessage(IRCCallback.HistoryBinaryMessage binaryMessage) {
        // History replies are dropped when no fetcher exists, for example after a switch has
        // cancelled and cleared it.
        if (mHistoryBinaryMessageFetcher != null) {
            mHistoryBinaryMessageFetcher.onRoomHistoryBinaryMessage(binaryMessage);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject object, boolean init) {
        logger.d("onTopic:" + object.toString());
        // Only a topic carrying canvas_switch_courseware.currentCourseWare that parses into a
        // valid bean switches the page; a bean that fails to parse is only logged.
        JSONObject canvasSwitch = object.optJSONObject("canvas_switch_courseware");
        if (canvasSwitch != null) {
            JSONObject currentCourseWare = canvasSwitch.optJSONObject("currentCourseWare");
            if (currentCourseWare != null) {
                final CourseWareBean courseWare = CourseWareBean.parse(currentCourseWare);
                if (courseWare != null && courseWare.isValid()) {
                    // The switch runs in a posted task. first is true only for the very first
                    // courseware seen, because currentCourseWareBean is never set back to null,
                    // and both mCourseWareBll and the photo panel receive it.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            boolean first = CanvasTripleScreenLiveDriver.this.currentCourseWareBean == null;
                            CanvasTripleScreenLiveDriver.this.currentCourseWareBean = courseWare;
                            mCourseWareBll.switchCourseWare(currentCourseWareBean, first);
                            mLogtf.d("涂鸦直播翻页:" + currentCourseWare.toString());
                            if (mPhotoUpStageBil != null) {
                                mPhotoUpStageBil.switchCourseWare(currentCourseWareBean, first);
                            }
                        }
                    });
                } else {
                    mLogtf.d("涂鸦直播翻页数据解析异常:" + currentCourseWare.toString());
                }
            }
        }
        // The question panel sees every topic, including the ones that switched the page.
        if (mShowQuestionBll != null) {
            mShowQuestionBll.onTopic(liveTopic, object, init);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContext != null) {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onCreate did not run, so the call is wrapped.
            try {
                mContext.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A fetch task still waiting is removed so it cannot start after teardown.
        if (delayFetchRunnable != null) {
            removeCallbacks(delayFetchRunnable);
        }
        // Both reporters flush what they have collected before the engine is destroyed; the delta
        // reporter is then dropped.
        if (mIRCAndRtcDeltaReport != null) {
            mIRCAndRtcDeltaReport.forceUpload();
            mIRCAndRtcDeltaReport = null;
        }
        mActionRecordReport.forceUpload();

        // Nulling the engine after destroy makes the engine checks in callbacks and worker tasks
        // skip it.
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.destroy();
            wxtGraffitiEngine = null;
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onDestroy();
        }
        if (mLayout != null) {
            mLayout.onDestroy();
        }
        if (mShowQuestionBll != null) {
            mShowQuestionBll.onDestroy();
        }
        if (mPhotoUpStageBil != null) {
            mPhotoUpStageBil.onDestroy();
        }
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onDestroy();
        }
        // The worker goes after the engine and reporters that its tasks use.
        if (threadWorker != null) {
            threadWorker.destroy();
        }
        if (mLogtf != null) {
            mLogtf.d("涂鸦三分屏退出");
        }
        if (LiveEventBus.getDefault(mContext).isRegistered(this)) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
        // Room listeners are told last, once every part of the driver has been torn down.
        RoomBinaryMsgListenerMgr.getInstance().onGraffitiDestroy();
    }

    @Override
    public void onConnect(IRCConnection ircConnection) {
        logger.d("irc :onConnect");
        //第一次进来的时候currentCourseWareBean可能空的
        if (currentCourseWareBean != null && wxtGraffitiEngine != null) {
            // On a reconnect with a known page, the next history fetch waits again and the engine
            // is turned back to the current page. On the first connect currentCourseWareBean may
            // still be null, and nothing happens.
            needDelayFetchHistory = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because onDestroy can null the engine before
                    // the task runs.
                    if (currentCourseWareBean != null && wxtGraffitiEngine != null) {
                        wxtGraffitiEngine.turnPageTo(currentCourseWareBean.getKey(), 2);
                        mActionRecordReport.turnPageTo(currentCourseWareBean.getKey());
                        staceSnoLog.graffitiTurnPage(mContext, currentCourseWareBean.getKey());
                    }
                }
            });
            if (mLogtf != null) {
                mLogtf.d("涂鸦irc断网重连");
            }
        }
    }

    /**
     * Only logs; a later reconnect is handled in onConnect.
     */
    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean reason) {
        logger.d("irc :onDisconnect");
        if (mLogtf != null) {
            mLogtf.d("涂鸦irc断网");
        }
    }

    /**
     * The remaining IRC callbacks do nothing in this driver.
     */
    @Override
    public void onChannelInfo(String s, int i, String s1) {

    }

    @Override
    public void onUserList(String s, User[] users) {

    }

    @Override
    public void onJoin(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onKick(String s, String s1, String s2, String s3, String s4, String s5) {

    }

    @Override
    public void onMessage(String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onPrivateMessage(boolean b, String s, String s1, String s2, String s3, String s4) {

    }

    @Override
    public void onQuit(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUnknown(String s) {

    }

    @Override
    public void onUserList(String s, int i) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MediaCtrClickEvent event) {
        // Event type 1 makes the courseware helper retry; any other type is ignored.
        if (event != null && event.getType() == 1) {
            if (mCourseWareBll != null) {
                mCourseWareBll.retry();
            }
        }
    }

    /**
     * 历史涂鸦数据回调
     */
    class DataCallback extends AbstractBusinessDataCallBack {
        /**
         * Page key the fetch was started for, used only in the finish log.
         */
        private final String key;

        public DataCallback(String key) {
            this.key = key;
        }

        /**
         * The merge runs on threadWorker, the same worker that buffers live actions, while the
         * finish log below is written at once on the calling thread.
         */
        @Override
        public void onDataSucess(final Object... objects) {
            //切换到threadWorker线程处理
            threadWorker.run(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so live actions handled after this task go straight to the
                    // engine.
                    isLoadingHistory = false;
                    List<WXWBAction> resultList = new ArrayList<>();
                    // objects[0] must be a Pair of page key and fetched actions. A null pair
                    // leaves resultList empty, and the engine still receives that empty list.
                    Pair<String, List<WXWBAction>> result = (Pair<String, List<WXWBAction>>) objects[0];
                    if (result != null) {
                        // The merge order is the saved partial list, then the fetched actions,
                        // then the buffered live actions. Example: partial 1..5, fetched 6..9 and
                        // pending 10..11 give 1..11 in that order. The partial entry is removed
                        // and the pending list cleared, so neither is added twice.
                        List<WXWBAction> prefixList = mTempPartialData.remove(result.first);
                        List<WXWBAction> newActionList = result.second;
                        if (prefixList != null) {
                            resultList.addAll(prefixList);
                        }
                        if (newActionList != null) {
                            resultList.addAll(newActionList);
                        }
                        String pageKey = result.first;
                        List<WXWBAction> pendingList = pendingAppendActionList.get(pageKey);
                        if (XesEmptyUtils.isNotEmpty(pendingList)) {
                            resultList.addAll(pendingList);
                            pendingList.clear();
                            logger.d("合并pending数据");
                        } else {
                            logger.d("合并pending数据为空");
                        }
                    }
                    if (wxtGraffitiEngine != null) {
                        Iterator<WXWBAction> it = resultList.iterator();
                        while (it.hasNext()) {
                            WXWBAction next = it.next();
                            // Any action not for the engine's current page is dropped, so a fetch
                            // that finishes after another switch adds nothing to the new page.
                            if (next == null || !TextUtils.equals(next.getPageKey(), wxtGraffitiEngine.getPageKey())) {
                                it.remove();
                            }
                        }
                        // The same second argument is used here as in the failure path's null
                        // action.
                        wxtGraffitiEngine.addActionList(resultList, 4);
                        mActionRecordReport.addActionList(resultList);
                    }
                }
            });
            staceSnoLog.graffitiDataFinish(mContext, key, true);
        }

        /**
         * On failure, disableSaveDBCurrentPage is called and the engine still gets a null action
         * so drawing can go on without history; the loading flag is cleared on the calling thread,
         * not on threadWorker.
         */
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                //即使数据获取失败，也告诉引擎获取完成，可以开始自己画自己的
                wxtGraffitiEngine.addAction(null, 4);
            }
            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }

        /**
         * Handled the same way as the two-argument failure.
         */
        @Override
        public void onDataFail(int errStatus, String failMsg, int opType) {
            super.onDataFail(errStatus, failMsg, opType);
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.disableSaveDBCurrentPage();
                //即使数据获取失败，也告诉引擎获取完成，可以开始自己画自己的
                wxtGraffitiEngine.addAction(null, 4);
            }
            isLoadingHistory = false;
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }
    }

    /**
     * 涂鸦irc接收支持的tp消息到rtc audioSei消息的时间
     */
    private class IRCAndRtcDeltaReport {
        private static final String REPORT_EVENT_ID = "liveCanvasIRC_RTCDeltaTime";
        /**
         * Buffered gaps are uploaded once more than 180 s have passed since the last upload, or
         * sooner when the buffer grows past 3000 characters.
         */
        private static final int MAX_REPORT_DELTA_TIME_DURATION = 180 * 1000;//mills
        private static final int MAX_REPORT_DELTA_STR_LENGTH = 3000;

        private final String planId;
        private final StringBuilder mBuffer = new StringBuilder();
        /**
         * The entry time is kept in milliseconds for each entry's elapsed seconds and in whole
         * seconds for the enterTime upload field.
         */
        private final long enterTime;
        private final long enterTimeMillis;
        private long mLastReportTime = 0;
        /**
         * Gaps up to 300 ms in either direction are not recorded unless the live properties set
         * another positive threshold.
         */
        private int maxReportRtcDeltaTime = 300;
        private boolean enable = true;
        /**
         * Looked up on first use, and looked up again while the lookup returns null.
         */
        private RtcPlayer rtcPlayer;

        public IRCAndRtcDeltaReport(String liveId) {
            planId = liveId;
            enterTimeMillis = System.currentTimeMillis();
            enterTime = enterTimeMillis / 1000;
        }

        /**
         * 在直播参数里设置时间差的阈值
         *
         * @param maxReportRtcDeltaTime maxReportRtcDeltaTime
         */
        public void setMaxReportRtcDeltaTime(int maxReportRtcDeltaTime) {
            if (maxReportRtcDeltaTime > 0) {
                this.maxReportRtcDeltaTime = maxReportRtcDeltaTime;
            }
        }

        /**
         * 每接收到irc实时涂鸦消息，调用此方法记录数据
         *
         * @param timeStamp       timeStamp
         * @param costTimeMillisF costTimeMillisF
         */
        public void listenIrcTimeStamp(long timeStamp, long costTimeMillisF) {
            // Nothing is recorded when reporting is disabled, when the stroke has no positive
            // timestamp, or when no RTC timestamp is available yet.
            if (!enable) {
                return;
            }
            if (timeStamp <= 0) {
                return;
            }
            long rtcTimeStamp = getRtcTimeStamp();
            if (rtcTimeStamp <= 0) {
                return;
            }
            // The gap is RTC time minus stroke time minus local handling cost. RTC 10500, stroke
            // 10000 and a 20 ms cost give 480, which passes the default 300 ms threshold and is
            // appended; a gap of 280 would not be.
            long timeOffset = rtcTimeStamp - timeStamp - costTimeMillisF;
            if (maxReportRtcDeltaTime > 0) {
                if (Math.abs(timeOffset) > maxReportRtcDeltaTime) {
                    appendLog(timeOffset);
                }
            }
            XesLog.d("rtc和涂鸦时间差毫秒值:" + timeOffset);
        }

        /**
         * Synchronized because it runs on threadWorker while forceUpload comes from onDestroy.
         */
        private synchronized void appendLog(long timeOffset) {
            long currentTimeMillis = System.currentTimeMillis();
            // Each entry is the seconds elapsed since entry with two decimals, an underscore, then
            // the gap; for example, 12.5 s and 480 append |12.50_480.
            float enterDuration = (currentTimeMillis - enterTimeMillis) / 1000.0f;
            String offsetDes = mTimeOffsetFormat.format(enterDuration) + "_" + timeOffset;
            mBuffer.append("|").append(offsetDes);
            float reportDuration = currentTimeMillis - mLastReportTime;
            // mLastReportTime starts at 0, so the first entry uploads at once; after that, uploads
            // follow the size and 180 s limits.
            if (mBuffer.length() > MAX_REPORT_DELTA_STR_LENGTH || reportDuration > MAX_REPORT_DELTA_TIME_DURATION) {
                upload();
                mLastReportTime = currentTimeMillis;
            }
        }

        private final DecimalFormat mTimeOffsetFormat = new DecimalFormat("0.00");

        /**
         * An empty buffer sends nothing; otherwise the joined entries go out with enterTime and
         * planId, and the buffer is emptied.
         */
        private void upload() {
            if (mBuffer.length() > 0) {
                Map<String, String> data = new HashMap<>();
                data.put("delta", mBuffer.toString());
                data.put("enterTime", String.valueOf(enterTime));
                data.put("planId", planId);
                UmsAgentManager.systemLog(mContext, REPORT_EVENT_ID, data);
                mBuffer.setLength(0);
            }
        }

        /**
         * Returns 0 when no RtcPlayer is found, which listenIrcTimeStamp treats as no data.
         */
        private long getRtcTimeStamp() {
            if (rtcPlayer == null) {
                rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
            }
            return rtcPlayer != null ? rtcPlayer.getAudioTeacherSEI() : 0;
        }

        /**
         * Skipped when disabled; otherwise whatever is buffered is sent, whatever its size or age.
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
     * 记录涂鸦支持tp命令集合
     */
    private class ActionRecordReport {

        /**
         * The general event carries one summary per page, and the second event carries the
         * detailed id dump.
         */
        private static final String REPORT_GENERAL_EVENT_ID = "liveCanvasIRC_ActionRecord_general";
        private static final String REPORT_EVENT_ID = "liveCanvasIRC_ActionRecord";
        /**
         * Maximum characters of the id dump in one uploaded record; a longer dump is split across
         * several records.
         */
        private static final int mMaxStrLength = 10000;
        private String mPageKey;
        private boolean reportFullData = false;
        /**
         * Insertion-ordered with no duplicates, so an id that is both stored and fetched counts
         * once, and the uploaded first and last are the first and last ids recorded, not the
         * smallest and largest.
         */
        private final Set<Long> msgIds = new LinkedHashSet<>();
        /**
         * Off until setEnable; onLiveInited turns it on unless the live flag is "0".
         */
        private boolean enable = false;

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setEnableFullData(boolean enableFullData) {
            this.reportFullData = enableFullData;
        }

        /**
         * Only actions for the page set by turnPageTo are counted; actions for other pages are
         * ignored.
         */
        public synchronized void addAction(WXWBAction wxwbAction) {
            if (!enable) {
                return;
            }
            if (wxwbAction != null) {
                if (TextUtils.equals(wxwbAction.getPageKey(), mPageKey)) {
                    msgIds.add(wxwbAction.getMsgId());
                }
            }
        }

        /**
         * Passes each item to addAction; Java locks are re-entrant, so the nested synchronized
         * call does not block.
         */
        public synchronized void addActionList(List<WXWBAction> actionList) {
            if (!enable) {
                return;
            }
            if (XesEmptyUtils.isNotEmpty(actionList)) {
                for (WXWBAction wxwbAction : actionList) {
                    addAction(wxwbAction);
                }
            }
        }

        /**
         * Flushes the previous page's ids before switching, so each upload covers exactly one
         * page.
         */
        public synchronized void turnPageTo(String pageKey) {
            if (!enable) {
                return;
            }
            upload();
            this.mPageKey = pageKey;
            msgIds.clear();
        }

        public synchronized void forceUpload() {
            if (!enable) {
                return;
            }
            upload();
        }

        /**
         * Nothing is uploaded without a page key or without any ids.
         */
        private void upload() {
            if (!enable) {
                return;
            }
            if (TextUtils.isEmpty(mPageKey)) {
                return;
            }
            if (msgIds.isEmpty()) {
                return;
            }
            StringBuilder sb = null;
            if (reportFullData) {
                sb = new StringBuilder();
            }
            Long start = null;
            Long end = null;
            int length = 0;
            Long prev = null;
            // Walks the ids in insertion order, counting them and tracking the first and last;
            // null entries are skipped.
            for (Long curr : msgIds) {
                if (curr == null) {
                    continue;
                }
                length++;
                if (start == null) {
                    start = curr;
                }
                // The dump starts with the first id in hex, followed by the hex difference from
                // the previous id; for example, ids 100, 103 and 110 give 64|3|7|end.
                if (sb != null) {
                    if (prev == null) {
                        sb.append(Long.toHexString(curr));
                    } else {
                        long delt = curr - prev;
                        sb.append("|");
                        sb.append(Long.toHexString(delt));
                    }
                    prev = curr;
                }
                end = curr;
            }
            if (sb != null) {
                sb.append("|").append("end");
            }
            if (mLogtf != null) {
                mLogtf.d("涂鸦页点位记录:" + mPageKey + ":" + start + "-" + end + "-" + length);
            }
            Map<String, String> data = new HashMap<>();
            data.put("pageKey", mPageKey);
            data.put("planId", mLiveId);
            data.put("count", String.valueOf(length));
            data.put("first", String.valueOf(start));
            data.put("last", String.valueOf(end));
            // The summary always goes out once the checks above pass; the dump follows only when
            // full data is enabled.
            UmsAgentManager.systemLog(mContext, REPORT_GENERAL_EVENT_ID, data);
            if (sb != null) {
                // Every chunk of one dump carries the same traceId and count, so the parts can be
                // joined again.
                String traceId = String.valueOf(SystemClock.uptimeMillis());
                int strLen = sb.length();
                // The chunk count is the length rounded up to whole chunks; for example, 25003
                // characters give 3 records of 10000, 10000 and 3003.
                int size = (strLen + mMaxStrLength - 1) / mMaxStrLength;
                for (int i = 0; i < size; i++) {
                    Map<String, String> data2 = new HashMap<>();
                    data2.put("msgIds", sb.substring(i * mMaxStrLength, Math.min((i + 1) * mMaxStrLength, sb.length())));
                    data2.put("pageKey", mPageKey);
                    data2.put("planId", mLiveId);
                    data2.put("count", String.valueOf(length));
                    data2.put("traceId", traceId);
                    UmsAgentManager.systemLog(mContext, REPORT_EVENT_ID, data2);
                }
                sb.setLength(0);
            }

        }

        /**
         * Stored actions are recorded like live ones, so the page's ids include what the engine
         * already held.
         */
        public synchronized void onFetchedDBActionList(List<WXWBAction> actionList) {
            if (!enable) {
                return;
            }
            addActionList(actionList);
        }
    }


}
