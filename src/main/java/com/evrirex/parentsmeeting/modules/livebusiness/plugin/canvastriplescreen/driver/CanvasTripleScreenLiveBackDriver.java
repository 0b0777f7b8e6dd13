/*
 * Plays back whiteboard graffiti in step with a recorded lesson video. It builds the graffiti
 * engine and its container view, builds a sorted list of courseware pages from the playback
 * metadata, and runs a polling worker. Each tick turns the player time into a content timestamp,
 * picks the page whose timestamp has been reached, asks CourseWareBll to switch to it, and has the
 * engine draw strokes up to that time. After the engine reads its stored actions for a page, the
 * driver fetches the remaining history messages, from a cache in offline mode or over HTTP
 * otherwise, and feeds them back to the engine, merging any partial result kept from a fetch
 * cancelled by a page switch. Polling runs only while the video is playing and the screen
 * lifecycle is active; player callbacks, bus events and lifecycle hooks set those two flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.graffitdownload.GraffitiDownload;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.view.CanvasView;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CanvasTripleScreenGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.GraffitiMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;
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
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives plugin bus events through onChanged and mode messages through onMessage. The
 * courseWareBeans list doubles as the lock shared by the worker tick and the metadata callback
 * that replaces it.
 */
public class CanvasTripleScreenLiveBackDriver extends BaseDataDriver implements Observer<PluginEventData> {
    private WXTGraffitiEngine wxtGraffitiEngine;
    private CanvasTripleScreenPager mPager;
    private final CourseWareBll mCourseWareBll;
    private GraffitiDownload graffitiDownload;
    private Context mContext;
    private LinkStaceSnoLog staceSnoLog;
    private String getBinaryHistoryUrl;
    /**
     * Kept sorted by ascending timestamp by buildCourseWarePoints. Read and replaced only while
     * synchronized on this list, because the worker scans it on every tick.
     */
    private final List<CourseWareBean> courseWareBeans = new ArrayList<>();
    /**
     * Offline playback flag read from the host activity's "islocal" intent extra. It turns off the
     * link log and the bad-network toast, and it makes initBll set up an OfflineLoader.
     */
    private boolean isLocal;
    private OfflineLoader mOfflineLoader;
    private View canvasView;

    /**
     * The order of steps matters. mPager must exist before initMode, because onModeChange calls
     * mPager.changeMode. mCourseWareBll and threadWorker must exist before initBll, which
     * initializes the former and installs the worker's tick.
     */
    public CanvasTripleScreenLiveBackDriver(ILiveRoomProvider liveRoomProvider, Bundle arguments) {
        super(liveRoomProvider, arguments);
        getBinaryHistoryUrl = "";
        mContext = liveRoomProvider.getWeakRefContext().get();
        staceSnoLog = new LinkStaceSnoLog(liveRoomProvider.getDLLogger());
        mPager = new CanvasTripleScreenPager(this, mContext, liveRoomProvider);
        initMode();
        mCourseWareBll = new CourseWareBll(mContext, false, this, mPager);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);
        // Its tick is installed in initWorkThread. It starts polling only when
        // setEnableGetTime(true) is called.
        threadWorker = new ThreadWorker("CanvasTripleScreenLiveBackDriverThread", 66);
        // All three channels are handled by onChanged, which switches on the event's operation
        // string.
        PluginEventBus.register(this, "key_yw_screen_shot", this);
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "player_notice", this);
        MediaControllerEventBridge.selectFlowVisible(CanvasTripleScreenLiveDriver.class, false);
        initBll();
        initListener();
        startGraffitiDownload();
    }

    /**
     * Clears the static cache of the HTTP history fetcher so that no data from an earlier session
     * carries over, then starts the graffiti download for this plan. cancelGraffitiDownload undoes
     * both at destroy.
     */
    private void startGraffitiDownload() {
        HistoryBinaryMessageFetcher.HistoryBinaryMsgFetcherHandler.clearCache();
        graffitiDownload = new GraffitiDownload(mContext, getPlanId());
        graffitiDownload.start();
    }

    private String mCurrentMode;

    /**
     * A playback video mode equal to "1" maps to "in-class". Any other value, including null or
     * empty, maps to "in-training". The result is pushed to the pager at once.
     */
    private void initMode() {
        String playbackVideoMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        mCurrentMode = TextUtils.equals(String.valueOf(1), playbackVideoMode) ? "in-class" : "in-training";
        onModeChange();
    }

    /**
     * Reads the offline flag and the plugin properties, builds the engine, canvas and container,
     * then installs the worker tick and listeners. The flag stays false when the context is not an
     * Activity or has no intent.
     */
    private void initBll() {
        isLocal = false;
        if (mContext != null) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                Intent intent = activity.getIntent();
                if (intent != null) {
                    isLocal = intent.getBooleanExtra("islocal", false);
                }
            }
        }
        // Base URL that the HTTP history fetcher uses in onFetchedDBActionList.
        getBinaryHistoryUrl = getCurPluginProperties("historyMsgUrl");
        if (isLocal) {
            MediaControllerEventBridge.swFlowVisible(CanvasTripleScreenLiveDriver.class, false);
        }
        mCourseWareBll.init(true);
        staceSnoLog.setEnable(!isLocal);
        // The gray-release control, keyed by student and plan, chooses between the recycler-based
        // container and the plain container; CourseWareBll is told which one it got.
        boolean useRecyclerGraffiti = CanvasTripleScreenGrayControl.isUseRecyclerGraffiti(getStuId(), getPlanId());
        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());
        // The session id is the live type and the plan id joined by an underscore, for example
        // live type 3 and plan 1001 give "3_1001".
        wxtGraffitiEngine.initWithUid(2, getStuId(), getLiveType() + "_" + getPlanId());
        Drawable pen = mContext.getDrawable(R.drawable.pen);
        if (pen != null) {
            // A Drawable has empty bounds by default, so the size is set here before the engine is
            // given the pen icon.
            pen.setBounds(0, 0, 41, 39);
            wxtGraffitiEngine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(pen, 0, 0));
        }
        Drawable shapeCursor = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (shapeCursor != null) {
            shapeCursor.setBounds(0, 0, 54, 54);
            wxtGraffitiEngine.getCustomUI().setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(shapeCursor, 0, 0));
        }
        // The engine's canvas view is wrapped in the chosen container, and that container is what
        // CourseWareBll lays out.
        canvasView = wxtGraffitiEngine.createCanvasView(mContext);
        IGraffitiContainerView graffitiContainer;
        if (useRecyclerGraffiti) {
            graffitiContainer = new RecyclerGraffitiContainerView(mContext);
        } else {
            graffitiContainer = new GraffitiContainerView(mContext);
        }
        graffitiContainer.attachCanvasView(canvasView);
        mCourseWareBll.setCanvasView(graffitiContainer, useRecyclerGraffiti);
        // Engine debug output is on in every build that is not a release build.
        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        // draw strokes aligned to the playback timestamp
        wxtGraffitiEngine.useTimeStampAlign(true);
        GraffitiImageLoader.setImageLoader(mContext, getPlanId(), wxtGraffitiEngine);
        // The tick is installed before marking the driver resumed. Polling still waits until
        // videoReady is also true, which comes from the first SEI callback or a play notice.
        initWorkThread();
        setListener();
        setResumedReady(true);
        String remindDuration = getCurPluginProperties("remindDuration");
        String perPageSize = getCurPluginProperties("perPageSize");
        // Catching Throwable covers a missing property as well as text that is not a number, for
        // example "abc". Both fall back to PAGE_SIZE_DEFAULT.
        try {
            mHistoryMsgPageSize = Integer.parseInt(perPageSize);
        } catch (Throwable t) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }
        // Applied only when it parses to a positive integer. "0", "-5" or "x" leave
        // CourseWareBll's own default in place.
        if (!TextUtils.isEmpty(remindDuration)) {
            try {
                int rs = Integer.parseInt(remindDuration);
                if (rs > 0) {
                    mCourseWareBll.setRemindDuration(rs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // In offline mode the preload JSON is loaded first and then handed to CourseWareBll.
        if (isLocal) {
            mOfflineLoader = new OfflineLoader(getPlanId());
            mOfflineLoader.loadPreloadJson();
            mCourseWareBll.setOfflineLoader(mOfflineLoader);
        }
        logToFile("\u6d82\u9e26\u4e09\u5206\u5c4f\u56de\u653e\u521d\u59cb\u5316\u5b8c\u6210 isLocal:" + isLocal);
    }

    /**
     * The player time callback is registered only if a playback provider exists. The framework
     * callback builds the page list once the metadata arrives.
     */
    private void initListener() {
        if (mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(callBack);
        }
        mLiveRoomProvider.addFrameworkRequestCallBack(frameworkRequestCallback);
    }

    /**
     * Last position reported by onPlaying and last SEI time reported by onSeiCurrent. Both stay 0
     * until the first callback.
     */
    private long mCurrentPosition;
    private long mCurSei;

    /**
     * Prefers the SEI time. Without one, it maps the player position onto the content timeline
     * through a page's begin time. Example: a page with playbackBeginTime 120 and timestamp
     * 900000, at position 125000 ms, gives 125000 - 120000 + 900000 = 905000. Returns -1 when the
     * position is negative or no page applies.
     */
    private long getCurrentSeiTimestamp() {
        long sei = mCurSei;
        if (sei > 0) {
            return sei;
        } else {
            // no SEI yet: derive the timestamp from the player position and the courseware points
            long playerTime = mCurrentPosition;
            if (playerTime < 0) {
                return -1;
            }
            // Once a page has been chosen, that page is the anchor. The scan runs only before the
            // first switch and picks the latest page whose begin time, scaled by 1000 to match the
            // position, has been reached.
            CourseWareBean bestCourseWareBean = lastCourseWareBean;
            if (bestCourseWareBean == null && XesEmptyUtils.isNotEmpty(courseWareBeans)) {
                for (CourseWareBean courseWareBean : courseWareBeans) {
                    // The strict greater-than keeps the first of several pages that share a begin
                    // time.
                    if (courseWareBean.playbackBeginTime * 1000 <= playerTime && (bestCourseWareBean == null || courseWareBean.playbackBeginTime > bestCourseWareBean.playbackBeginTime)) {
                        bestCourseWareBean = courseWareBean;
                    }
                }
            }
            if (bestCourseWareBean != null) {
                long start = bestCourseWareBean.playbackBeginTime * 1000;
                long beginTimeStamp = bestCourseWareBean.timestamp;
                return playerTime - start + beginTimeStamp;
            }
        }
        return -1;
    }

    /**
     * Page chosen by the latest checkCourseWareProgress; onFetchedDBActionList also uses it as the
     * fallback fetch key. lastSEITimeStamp is the previous tick's timestamp, used to detect
     * backward jumps.
     */
    private CourseWareBean lastCourseWareBean;
    private long lastSEITimeStamp;

    private void setListener() {
        // On every switch result the list scrolls to the top. Type 1 cancels the running history
        // fetch and keeps its partial data. Type 2 with a page turns the engine to that page and
        // starts the follow-up work.
        mCourseWareBll.setCallBack(new CourseWareBll.CallBack() {
            @Override
            public void onCourseWareSwitchResult(int type, CourseWareBean mCurrent) {
                mCourseWareBll.scrollToTop();

                if (mHistoryBinaryMessageFetcher != null) {
                    // keep the partially fetched data so it can be merged later
                    if (type == 1) {
                        // Returns the page key paired with the actions received so far, or null.
                        Pair<String, List<WXWBAction>> cancel = mHistoryBinaryMessageFetcher.cancel();
                        // Dropped once cancelled, so a later switch cannot merge its list twice.
                        mHistoryBinaryMessageFetcher = null;
                        if (cancel != null) {
                            // Appends to any list already kept for the same key, so repeated
                            // cancellations of one page keep all received actions in order.
                            List<WXWBAction> previous = mTempPartialData.get(cancel.first);
                            if (previous != null && cancel.second != null) {
                                List<WXWBAction> merged = new ArrayList<>(previous);
                                merged.addAll(cancel.second);
                                mTempPartialData.put(cancel.first, merged);
                            } else {
                                // Otherwise the newly cancelled list becomes the entry for that
                                // key.
                                mTempPartialData.put(cancel.first, cancel.second);
                            }
                        }
                    }
                }

                boolean is = type == 2;
                if (is && mCurrent != null) {
                    if (wxtGraffitiEngine != null) {
                        // The engine page turn happens only when the engine still exists. The log,
                        // the image pre-download and the listener notification run either way.
                        setCanvasSize();
                        wxtGraffitiEngine.turnPageTo(mCurrent.getKey(), 2);
                    }
                    staceSnoLog.graffitiTurnPage(mCurrent.getKey());
                    CoursePreDownloadUtils.preDownPic(mContext, mCurrent, courseWareBeans, CanvasTripleScreenLiveBackDriver.this);
                    GraffitiMsgListenerMgr.getInstance().executeOnBackSwitchCourseSuccess(mCurrent);
                }
            }

            @Override
            public void onTouchAreaUpdate(RectF rectF) {
                // Registered under TAG; onDestroy removes it.
                DebugIgnoreTouchAreaData.addIgnoreTouchArea(TAG, rectF);
            }
        });
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter() {
                @Override
                public void onFetchedDBActionList(List<WXWBAction> actions) {
                    super.onFetchedDBActionList(actions);
                    long lastMsgId = 0L;
                    String firstPageKey = null;
                    if (actions != null && actions.size() > 0) {
                        WXWBAction lastAction = actions.get(actions.size() - 1);
                        if (lastAction != null) {
                            lastMsgId = lastAction.getMsgId();
                            firstPageKey = lastAction.getPageKey();
                        }
                    }
                    if (lastCourseWareBean != null) {
                        if (firstPageKey == null) {
                            firstPageKey = lastCourseWareBean.getKey();
                        }
                        String key = firstPageKey;
                        // Keeps the database's own last msgId, before any kept partial data
                        // changes lastMsgId.
                        dbLastMsgId = lastMsgId;
                        List<WXWBAction> wxwbActions = mTempPartialData.get(key);
                        if (wxwbActions != null && wxwbActions.size() > 0) {
                            lastMsgId = wxwbActions.get(wxwbActions.size() - 1).getMsgId();
                        }
                        boolean isLocalMode = false;
                        if (mContext != null) {
                            if (mContext instanceof Activity) {
                                Activity activity = (Activity) mContext;
                                // Offline mode is read again here from the intent. It selects the
                                // cached fetcher instead of the HTTP one.
                                isLocalMode = activity.getIntent().getBooleanExtra("islocal", false);
                            }
                        }
                        if (isLocalMode) {
                            mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.CachedHistoryBinaryMsgFetcher(getPlanId(), key, lastMsgId, CanvasTripleScreenLiveBackDriver.this, true);
                        } else {
                            mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.HistoryBinaryMsgFetcherHandler(mLiveRoomProvider.getHttpManager(), getBinaryHistoryUrl, key, getPlanId(), lastMsgId, CanvasTripleScreenLiveBackDriver.this);
                        }
                        // The engine is attached before fetch is called, and loading is shown
                        // until DataCallBack hides it.
                        mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);
                        if (mCourseWareBll != null) {
                            mCourseWareBll.showLoading("\u677f\u4e66\u52a0\u8f7d\u4e2d...");
                        }
                        // DataCallBack carries the page key so that its result and its log entries
                        // are tied to this page.
                        mHistoryBinaryMessageFetcher.fetch(lastMsgId, mHistoryMsgPageSize, new DataCallBack(key));
                        staceSnoLog.graffitiStartData(key);
                    }
                }

                @Override
                public void onUnSupportActionList(List<WXWBAction> actionList, boolean deleteHistory) {
                    super.onUnSupportActionList(actionList, deleteHistory);
                    if (XesEmptyUtils.isEmpty(actionList)) {
                        return;
                    }
                    mCourseWareBll.onUnSupportActionList(actionList, deleteHistory);
                    GraffitiMsgListenerMgr.getInstance().executeOnBackBinaryMessage(actionList);
                }
            });
        }
    }

    /**
     * The message is parsed as JSON before the switch, so for any key an unparseable message only
     * prints a stack trace. For "mode" the field of the same name is read, and an empty or
     * unchanged value is ignored.
     */
    @Override
    public void onMessage(String key, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (key) {
                case "mode":
                    String mode = jsonObject.optString(key);
                    if (!TextUtils.isEmpty(mode) && !TextUtils.equals(mode, mCurrentMode)) {
                        mCurrentMode = mode;
                        onModeChange();
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSeiCurrent also marks the video ready, which can start polling if the lifecycle is already
     * active.
     */
    private PlayerTimeCallBack callBack = new PlayerTimeCallBack() {
        @Override
        public void onPlaying(long curPosition, long duration) {
            mCurrentPosition = curPosition;
        }

        @Override
        public void onSeiCurrent(long currentTime) {
            mCurSei = currentTime;
            setVideoReady(true);
        }
    };

    /**
     * Relies on ascending order: the loop keeps the last index whose timestamp has been reached.
     * With timestamps 100, 200, 300, a time of 250 selects index 1. A time of 50 reaches none, so
     * index 0 is chosen with forceSwitch set.
     */
    private void checkCourseWareProgress(long currentTimestamp) {
        if (currentTimestamp <= 0) {
            return;
        }
        if (XesEmptyUtils.isNotEmpty(courseWareBeans)) {
            boolean forceSwitch = false;
            int foundIndex = -1;
            for (int i = 0; i < courseWareBeans.size(); i++) {
                if (courseWareBeans.get(i).timestamp <= currentTimestamp) {
                    foundIndex = i;
                }
            }
            CourseWareBean target;
            if (foundIndex != -1) {
                target = courseWareBeans.get(foundIndex);
            } else {
                target = courseWareBeans.get(0);
                forceSwitch = true;
            }
            // Pages are compared by identity. After buildCourseWarePoints replaces the list with
            // new objects, the next tick switches once even if the page is the same.
            if (lastCourseWareBean == null || (target != lastCourseWareBean)) {
                CourseWareBean finalTarget = target;
                boolean finalForceSwitch = forceSwitch;
                // Copied into final locals because a lambda can capture only effectively final
                // variables. The switch is queued through post instead of running inside the tick.
                post(() -> {
                    if (mCourseWareBll != null) {
                        mCourseWareBll.switchCourseWare(finalTarget, finalForceSwitch);
                        logToFile("\u6d82\u9e26\u4e09\u5206\u5c4f\u56de\u653e\u7ffb\u9875 \u662f\u5426\u5f3a\u5236" + finalForceSwitch + ":" + finalTarget.toString());
                    }
                });
            }
            // Set at once, before the queued switch runs, so later ticks do not queue the same
            // switch again.
            lastCourseWareBean = target;
        }
    }

    /**
     * Time of the last invalid-SEI log entry and the counts used for the invalid-to-total ratio in
     * that entry.
     */
    private long lastReportSeiTime = 0;
    private long errorSEICount = 0;
    private long getSeiTotalCount = 0;
    private final ThreadWorker threadWorker;

    /**
     * Does nothing until the worker exists. Otherwise it starts or pauses the tick.
     */
    private void setEnableGetTime(boolean enable) {
        if (threadWorker == null) {
            return;
        }
        if (enable) {
            threadWorker.startPoll();
        } else {
            threadWorker.pausePoll();
        }
    }

    private boolean videoReady = false;
    private boolean resumedReady = false;

    /**
     * Polling runs only when both flags are true. A pause notice with the screen resumed, or a
     * resumed screen with no SEI yet, leaves it paused.
     */
    private void setVideoReady(boolean videoReady) {
        this.videoReady = videoReady;
        setEnableGetTime(this.videoReady && resumedReady);
    }

    /**
     * Called from the lifecycle hooks and, with true, once at the end of initBll.
     */
    private void setResumedReady(boolean ready) {
        this.resumedReady = ready;
        setEnableGetTime(this.videoReady && this.resumedReady);
    }

    /**
     * Each tick reads the timestamp under the list lock, because the fallback path scans
     * courseWareBeans while the metadata callback may replace it.
     */
    private void initWorkThread() {
        threadWorker.setUpdateListener(() -> {
            long currentSeiTimestamp;
            synchronized (courseWareBeans) {
                currentSeiTimestamp = getCurrentSeiTimestamp();
            }
            getSeiTotalCount++;
            if (currentSeiTimestamp > 0) {
                long offset = currentSeiTimestamp - lastSEITimeStamp;

                // ignore small backward jitter of the timestamp
                if (offset < 0 && Math.abs(offset) < 900) {
                    return;
                }
                if (offset < 0) {
                    if (mCourseWareBll != null) {
                        // A backward jump of 900 ms or more resets the list scroll before the page
                        // check and redraw.
                        mCourseWareBll.scrollToTop();
                    }
                }
                synchronized (courseWareBeans) {
                    checkCourseWareProgress(currentSeiTimestamp);
                }
                if (wxtGraffitiEngine != null) {
                    // The engine draws strokes up to this time, and CourseWareBll is aligned to
                    // the same value.
                    wxtGraffitiEngine.beginDrawWithTimestamp(currentSeiTimestamp);
                }
                if (mCourseWareBll != null) {
                    mCourseWareBll.alignTimeStamp(currentSeiTimestamp);
                }
                lastSEITimeStamp = currentSeiTimestamp;
            } else {
                // Invalid readings are counted every tick but logged at most once per 30000 ms of
                // uptime.
                errorSEICount++;
                long now = SystemClock.uptimeMillis();
                long offsetMs = Math.abs(now - lastReportSeiTime);
                if (offsetMs > 30 * 1000 && currentSeiTimestamp <= 0) {
                    logToFile("\u83b7\u53d6sei\u65f6\u95f4\u65e0\u6548\u7d2f\u8ba1\u6b21\u6570\u5360\u6bd4:" + errorSEICount + "/" + getSeiTotalCount);
                    lastReportSeiTime = now;
                }
            }
        });
    }

    /**
     * Page size for history fetches, from the "perPageSize" property or the default. dbLastMsgId
     * holds the last msgId the engine read from its database before the latest fetch.
     */
    private int mHistoryMsgPageSize;
    private long dbLastMsgId;

    /**
     * Handles one history fetch for one page key. Success passes the merged actions to the engine
     * on the worker thread; failure hides loading, shows the online-only toast and sends the
     * engine a null action.
     */
    class DataCallBack extends AbstractBusinessDataCallBack {

        private final String key;

        public DataCallBack(String key) {
            this.key = key;
        }

        @Override
        public void onDataSucess(Object... objects) {
            // The fetcher returns its page key paired with the fetched actions.
            Pair<String, List<WXWBAction>> result = (Pair<String, List<WXWBAction>>) objects[0];
            if (result != null) {
                // merge the partial data kept from a cancelled fetch with the new data
                List<WXWBAction> tempList = mTempPartialData.remove(result.first);
                List<WXWBAction> secondList = result.second;
                List<WXWBAction> integratedAction = new ArrayList<>();
                if (tempList != null) {
                    integratedAction.addAll(tempList);
                }
                if (secondList != null) {
                    integratedAction.addAll(secondList);
                }
                // The engine receives the actions and loading is hidden on the worker thread.
                threadWorker.run(new Runnable() {
                    @Override
                    public void run() {
                        XesLog.dt(TAG, "onDataSucess:key=" + key + "," + "result=" + integratedAction.size());
                        if (wxtGraffitiEngine != null) {
                            wxtGraffitiEngine.addActionList(integratedAction, 4);
                        }
                        if (mCourseWareBll != null) {
                            mCourseWareBll.hideLoading();
                        }
                    }
                });
            } else {
                // With no result the engine still gets an addAction call, with null, and loading
                // is hidden directly on this thread.
                if (wxtGraffitiEngine != null) {
                    wxtGraffitiEngine.addAction(null, 4);
                }
                if (mCourseWareBll != null) {
                    mCourseWareBll.hideLoading();
                }
            }
            // Logged as finished successfully even when the result was null.
            staceSnoLog.graffitiDataFinish(key, true);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (mCourseWareBll != null) {
                mCourseWareBll.hideLoading();
            }
            showBadNetWorkTips();
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.addAction(null, 4);
            }
            staceSnoLog.graffitiDataFinish(key, false);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int requestCode) {
            super.onDataFail(errStatus, failMsg, requestCode);
            if (mCourseWareBll != null) {
                mCourseWareBll.hideLoading();
            }
            showBadNetWorkTips();
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.addAction(null, 4);
            }
            staceSnoLog.graffitiDataFinish(key, false);
        }
    }

    /**
     * Builds the page list only when the metadata entity and its event list are present and not
     * empty.
     */
    private FrameworkRequestCallback frameworkRequestCallback = new FrameworkRequestCallback() {

        @Override
        public void onMetaDataRequestSuccess() {
            if (mLiveRoomProvider != null
                    && mLiveRoomProvider.getDataStorage() != null
                    && mLiveRoomProvider.getDataStorage().getMetadataEntity() != null
                    && !XesEmptyUtils.isEmpty(mLiveRoomProvider.getDataStorage().getMetadataEntity().event)) {
                buildCourseWarePoints(mLiveRoomProvider.getDataStorage().getMetadataEntity().event);
            }
        }
    };

    /**
     * Keeps events whose IRC type is 50 and whose properties parse to a valid bean, and stamps
     * each with the event's begin time. Parse errors are rethrown in DEBUG builds and logged
     * otherwise.
     */
    private void buildCourseWarePoints(List<MetaDataEvent> metaDataEvents) {
        if (XesEmptyUtils.isEmpty(metaDataEvents)) {
            logToFile("\u56de\u653e\u8bfe\u4ef6\u6253\u70b9\u4fe1\u606f\u4e3a\u7a7a");
            return;

        }
        List<CourseWareBean> beans = new ArrayList<>();
        for (MetaDataEvent metaDataEvent : metaDataEvents) {
            try {
                if (metaDataEvent.getIrcType() == 50) {
                    JsonObject properties = metaDataEvent.getProperties();
                    if (properties != null) {
                        long playbackBeginTime = metaDataEvent.getBeginTime();
                        CourseWareBean courseWareBean = CourseWareBean.parse(properties);
                        if (courseWareBean != null && courseWareBean.isValid()) {
                            courseWareBean.playbackBeginTime = playbackBeginTime;
                            beans.add(courseWareBean);
                            logToFile("\u9884\u4e0b\u8f7d\u7684\u56fe\u7247\u5730\u5740\u662f(\u5f53\u524d\u6240\u6709\u56fe\u7247)\uff1apageId=" + courseWareBean.pageId + ", imgUrl=" + courseWareBean.imgUrl);
                        } else {
                            logToFile("\u89e3\u6790\u51fa\u810f\u6570\u636e");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (AppConfig.DEBUG) {
                    throw e;
                }
                logToFile("\u56de\u653e\u8bfe\u4ef6\u6253\u70b9\u89e3\u6790\u5f02\u5e38" + (e != null ? e.toString() : ""));
            }
        }
        Collections.sort(beans, new Comparator<CourseWareBean>() {
            @Override
            public int compare(CourseWareBean o1, CourseWareBean o2) {
                // Reduces the long difference to -1, 0 or 1. Casting it straight to int could flip
                // the sign for large gaps.
                long r = o1.timestamp - o2.timestamp;
                if (r > 0) {
                    return 1;
                } else if (r < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        // The list is built and sorted outside the lock, then its contents are swapped in under
        // the lock, so a tick never sees a half-built list.
        synchronized (courseWareBeans) {
            courseWareBeans.clear();
            courseWareBeans.addAll(beans);
        }
    }

    /**
     * The pager gets true only for "in-class"; any other mode counts as false.
     */
    private void onModeChange() {
        logToFile("\u4e3b\u8bb2\u8f85\u5bfc\u5207\u6362" + mCurrentMode);
        mPager.changeMode(TextUtils.equals("in-class", mCurrentMode));
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        setResumedReady(true);
    }

    @Override
    protected void onLifecycleStart(LifecycleOwner owner) {
        super.onLifecycleStart(owner);
        setResumedReady(true);
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        setResumedReady(false);
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        setResumedReady(false);
    }

    /**
     * Removes the debug touch area, the player callback and the bus registrations. The worker is
     * destroyed before the engine is released and set to null, and the tick and data callbacks
     * check the engine for null.
     */
    @Override
    public void onDestroy() {
        DebugIgnoreTouchAreaData.removeIgnoreTouchArea(TAG);
        if (mLiveRoomProvider != null && mLiveRoomProvider.getPlaybackProvider() != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(callBack);
        }
        PluginEventBus.unregister("key_yw_screen_shot", this);
        PluginEventBus.unregister("media_player", this);
        PluginEventBus.unregister("player_notice", this);
        if (threadWorker != null) {
            threadWorker.destroy();
        }
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.destroy();
            wxtGraffitiEngine = null;
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onDestroy();
        }
        if (mPager != null) {
            mPager.onDestroy();
        }
        logToFile("\u6d82\u9e26\u4e09\u5206\u5c4f\u56de\u653e\u9000\u51fa");
        cancelGraffitiDownload();
    }

    /**
     * Clears the shared fetcher cache and cancels the download started in the constructor, if any.
     */
    private void cancelGraffitiDownload() {
        HistoryBinaryMessageFetcher.HistoryBinaryMsgFetcherHandler.clearCache();
        if (graffitiDownload != null) {
            graffitiDownload.cancel();
        }
    }

    /**
     * Skipped in offline mode. The toast is queued through post because failure callbacks call it.
     */
    private void showBadNetWorkTips() {
        if (isLocal) {
            return;
        }
        post(() -> BigLiveToast.showToast("\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u4e0d\u4f73"));
    }

    /**
     * Screenshot events go to CourseWareBll, and refresh makes it retry. Play and pause notices
     * set the video-ready flag, which starts or pauses polling, and tell CourseWareBll the player
     * state.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String eventString = pluginEventData.getOperation();
        switch (eventString) {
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
            case "player_notice_pause":
                setVideoReady(false);
                if (mCourseWareBll != null) {
                    mCourseWareBll.onPausePlayer();
                }
                break;
            case "player_notice_play":
                setVideoReady(true);
                if (mCourseWareBll != null) {
                    mCourseWareBll.onStartPlayer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Actions from cancelled fetches, keyed by page key. onFetchedDBActionList reads an entry to
     * choose where to resume, and DataCallBack removes it once merged.
     */
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();
    /**
     * The current history fetcher. It is set to null once a switch of type 1 cancels it.
     */
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction> mHistoryBinaryMessageFetcher;

    private void setCanvasSize() {
        if (canvasView instanceof CanvasView) {
            CanvasView canvasView = (CanvasView) this.canvasView;
        }
    }
}
