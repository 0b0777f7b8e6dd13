/*
 * Plays back a canvas triple-screen lesson. onCreate builds the layout, the graffiti engine and
 * the courseware module. A worker thread then polls the player for a lesson timestamp, either SEI
 * or one estimated from the playback position and courseware points, and uses it to switch
 * courseware pages and to tell the engine, courseware and video plugin how far to draw. When the
 * engine reports its stored actions for a page, the remaining board history is fetched, from a
 * cached fetcher offline or over HTTP otherwise. A fetch cancelled by a page switch leaves its
 * partial list in mTempPartialData, and that list is merged in front of the next successful result
 * for the same page. Polling runs only while the video, lifecycle and in-class flags are all true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.photoupstage.PhotoUpStageBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions.ShowQuestionBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.SignalVideoPluginBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.VideoPluginUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.core.CanvasCourseWarePointAction;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.GraffitiImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CanvasTripleScreenLiveBackDriver extends LiveBackBaseBll implements CanvasCourseWarePointAction {
    private LiveVideoView videoView;//视频流
    private SignalVideoPluginBll mSignalVideoPluginBll;
    private WXTGraffitiEngine wxtGraffitiEngine;
    /**
     * Courseware pages rebuilt by buildCourseWarePoints and sorted by ascending timestamp. It
     * stays null until points arrive, so until then page switching and the position-based
     * timestamp do nothing.
     */
    private List<CourseWareBean> courseWareBeans;
    /**
     * Page chosen by the last checkCourseWareProgress, compared by reference. It is also the
     * anchor for the position-based timestamp, and a history fetch only starts once it is set.
     */
    private CourseWareBean lastCourseWareBean;
    /**
     * Read from the "islocal" intent extra. It turns on the offline loader and turns off link
     * logging, the refresh button and the bad-network toast.
     */
    private boolean isLocal;
    private final PlayerService vPlayer;
    /**
     * Fetch in flight for the current page. It is replaced whenever the engine reports its stored
     * actions, and set to null after a status-1 switch cancels it.
     */
    private HistoryBinaryMessageFetcher.IHistoryBinaryMessageFetcher<WXWBAction> mHistoryBinaryMessageFetcher;
    // 数据库中保存的最后一条消息的 msgId.
    private long dbLastMsgId;
    private LivebackMediaCtr mLivebackMediaCtr;
    private CanvasTripleScreenLayout mLayout;
    //已获取的画板分页数据缓存，防止切换页面后获取到的内容无法展示
    private Map<String, List<WXWBAction>> mTempPartialData = new ConcurrentHashMap<>();
    private final LogToFile mLogToFile;

    /**
     * 画板链路日志
     */
    private final LinkStaceSnoLog staceSnoLog = new LinkStaceSnoLog();

    private final CourseWareBll mCourseWareBll;
    private OfflineLoader mOfflineLoader;
    private boolean teacherModeReady = false;

    /**
     * Last timestamp the poll accepted, starting at 0. Backward jumps are measured against it.
     */
    private long lastSEITimeStamp;
    /**
     * Null until the first position change, and null takes the SEI path. Only an explicit false
     * makes the poll estimate the timestamp from the playback position.
     */
    private Boolean hasSei;
    private boolean videoReady = false;
    private boolean resumedReady = false;

    /**
     * Runs the timestamp poll and the tasks that add fetched actions to the engine.
     */
    private final ThreadWorker threadWorker;
    private final ShowQuestionBackBll mShowQuestionBackBll;
    private final PhotoUpStageBackBll mPhotoUpStageBackBll;

    public CanvasTripleScreenLiveBackDriver(Activity context, LiveBackBll liveBackBll) {
        super(context, liveBackBll);
        mLogToFile = new LogToFile(context, TAG);
        vPlayer = liveBackBll.getvPlayer();
        mCourseWareBll = new CourseWareBll(mContext, mLogToFile, false);
        mCourseWareBll.setLinkStaceSnoLog(staceSnoLog);
        threadWorker = new ThreadWorker("CanvasTripleScreenLiveBackDriverThread", 66);
        mShowQuestionBackBll = new ShowQuestionBackBll();
        mPhotoUpStageBackBll = new PhotoUpStageBackBll();
    }

    /**
     * History endpoint read from property 1012 in onCreate and passed to each HTTP fetcher.
     */
    private String getBinaryHistoryUrl = "";

    /**
     * Order matters here. The layout must exist before mCourseWareBll.init uses its root view, and
     * the engine must exist before setListener, which only attaches listeners to a non-null
     * engine. setResumedReady(true) does not start polling yet, because videoReady is still false.
     */
    @Override
    public void onCreate(VideoLivePlayBackEntity
                                 mVideoEntity, LiveGetInfo getInfo, HashMap<String, Object> data) {
        super.onCreate(mVideoEntity, getInfo, data);
        LiveEventBus.getDefault(mContext).register(this);
        Intent intent = activity.getIntent();
        isLocal = false;
        if (intent != null) {
            isLocal = intent.getBooleanExtra("islocal", false);
        }
        staceSnoLog.setEnable(!isLocal);
        videoView = (LiveVideoView) data.get("videoView");
        //画板历史数据 Http Url
        getBinaryHistoryUrl = getInfo.getProperties(1012, "historyMsgUrl");
        initTripleScreenLayout();
        mCourseWareBll.init(mLayout.getRootView(), getInfo, true);

        //初始化画板控件
        wxtGraffitiEngine = new WXTGraffitiEngineImpl(mContext.getApplicationContext());
        // The last argument joins live type and id, for example "3_1001".
        wxtGraffitiEngine.initWithUid(2, getInfo.getStuId(), getInfo.getLiveType() + "_" + getInfo.getId());

        Drawable drawable = mContext.getDrawable(R.drawable.pen);
        if (drawable != null) {
            // Bounds are in pixels, and the pen drawable is only installed when the resource
            // loads.
            drawable.setBounds(0, 0, 41, 39);
            wxtGraffitiEngine.getCustomUI().setPenPointDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(drawable, 0, 0));
        }
        Drawable cursor = mContext.getDrawable(R.drawable.ic_shape_cursor);
        if (cursor != null) {
            cursor.setBounds(0, 0, 54, 54);
            wxtGraffitiEngine.getCustomUI().setShapeCursorDrawable(new WXTGraffitiEngine.CustomUI.DrawableDesc(cursor, 0f, 0f));
        }
        wxtGraffitiEngine.debugMode(!AppConfig.isPulish);
        wxtGraffitiEngine.useTimeStampAlign(true);
        //画板图片加载器设置
        GraffitiImageLoader.setImageLoader(mContext, getInfo.getId(), wxtGraffitiEngine);

        View mGraffitiView = wxtGraffitiEngine.createCanvasView(mContext);
        mCourseWareBll.setCanvasView(mGraffitiView);
        initWorkThread();
        setListener();
        setResumedReady(true);

        //画板拉取历史数据超时提示时长
        String remindTime = getInfo.getProperties(1012, "remindDuration");
        String perPageSize = getInfo.getProperties(1012, "perPageSize");
        // Any failure, including a missing property (parseInt of null throws), falls back to the
        // default page size.
        try {
            mHistoryMsgPageSize = Integer.parseInt(perPageSize);
        } catch (Throwable t) {
            mHistoryMsgPageSize = HistoryBinaryMessageFetcher.PAGE_SIZE_DEFAULT;
        }
        // Only a positive integer overrides the courseware remind duration. "0", "-5" or "abc"
        // keep the module's own value.
        if (!TextUtils.isEmpty(remindTime)) {
            try {
                int remindTimeInt = Integer.parseInt(remindTime);
                if (remindTimeInt > 0) {
                    mCourseWareBll.setRemindDuration(remindTimeInt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mShowQuestionBackBll != null && mLayout.getRootView() != null) {
            mShowQuestionBackBll.initView((ViewGroup) mLayout.getRootView()
                    .findViewById(R.id.live_business_canvas_triple_screen_courseware_question)
            );
        }
        if (mPhotoUpStageBackBll != null && mLayout.getRootView() != null) {
            mPhotoUpStageBackBll.initView((ViewGroup) mLayout.getRootView()
                    .findViewById(R.id.live_business_canvas_triple_screen_courseware_area_business)
            );
        }
        // The video plugin is created when live info has the module-247 plugin, or always when
        // offline.
        if (mSignalVideoPluginBll == null) {
            LivePlugin livePlugin = getInfo.getLivePluginByModuleId(247);
            if (livePlugin != null || (isLocal)) {
                mSignalVideoPluginBll = new SignalVideoPluginBll(mContext, getLiveViewAction(),
                        0L, true);
                mSignalVideoPluginBll.setPlanId(getInfo.getId());
                mSignalVideoPluginBll.changeMode(getInfo.getMode());
                livePlugin = getInfo.getLivePluginByModuleId(247);
                mSignalVideoPluginBll.setVolume(VideoPluginUtils.getVideoVolume(livePlugin));
            }
        }
        if (isLocal) {
            mOfflineLoader = new OfflineLoader(getInfo.getId());
            mOfflineLoader.loadPreloadJson();
            mCourseWareBll.setOfflineLoader(mOfflineLoader);
        }
        // Applies the initial mode straight away: "in-class" becomes mode 1 and anything else mode
        // 2. This also sets teacherModeReady.
        onTeacherModeEvent(new LiveBusinessBackFragment.TeacherModeEvent(TextUtils.equals(getInfo.getMode(), "in-class") ? 1 : 2));
        //清理静态缓存的历史教室消息
        HistoryBinaryMessageFetcher.ReduceHttpHistoryBinaryMsgFetcher.clearCache();
        if (mLogToFile != null) {
            mLogToFile.d("涂鸦三分屏回放初始化完成 isLocal:" + isLocal);
        }
    }

    /**
     * Set in onCreate, either parsed from property 1012 or the fetcher's default.
     */
    private int mHistoryMsgPageSize;

    /**
     * No-op when the refresh view is not in the live view tree.
     */
    private void setRefreshBtnVisible(int visible) {
        View viewById = getLiveViewAction().findViewById(R.id.live_business_iv_sw_flow);
        if (viewById != null) {
            viewById.setVisibility(visible);
        }
    }

    private void setListener() {
        // Status 1 cancels the pending fetch and keeps its partial result, and status 2 turns the
        // engine and plugins to the new page. Every status scrolls the courseware to the top.
        mCourseWareBll.setCallBack(new CourseWareBll.CallBack() {
            @Override
            public void onCourseWareSwitchResult(int status, CourseWareBean courseWareBean) {
                mCourseWareBll.scrollToTop();
                if (mHistoryBinaryMessageFetcher != null && status == 1) {
                    Pair<String, List<WXWBAction>> cancel = mHistoryBinaryMessageFetcher.cancel();
                    // Dropped once cancelled, so a later switch cannot merge its list twice.
                    mHistoryBinaryMessageFetcher = null;
                    if (cancel != null) {
                        // The cancelled list is appended after any earlier partial list for the
                        // same page, so [a,b] plus [c] gives [a,b,c]. Otherwise the cancelled list
                        // is stored as it is.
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
                boolean needRefresh = (status == 2);
                if (needRefresh && courseWareBean != null) {
                    if (wxtGraffitiEngine != null) {
                        wxtGraffitiEngine.turnPageTo(courseWareBean.getKey(), 2);
                    }
                    staceSnoLog.graffitiTurnPage(mContext, courseWareBean.getKey());
                    CoursePreDownloadUtils.preDownPic(mContext, courseWareBean, courseWareBeans);
                    RoomBinaryMsgListenerMgr.getInstance().executeOnBackPageStateChange(courseWareBean.getKey(), status);
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.switchCourseWare(courseWareBean);
                    }
                }
            }

            @Override
            public void onTouchAreaUpdate(RectF area) {
                // The media controller is looked up lazily. The area is registered under this
                // instance's hash code so the controller ignores touches there.
                if (mLivebackMediaCtr == null) {
                    mLivebackMediaCtr = getInstance(LivebackMediaCtr.class);
                }
                if (mLivebackMediaCtr != null) {
                    mLivebackMediaCtr.setIgnoreTouchArea(CanvasTripleScreenLiveBackDriver.this.hashCode(), area);
                }
            }
        });
        if (wxtGraffitiEngine != null) {
            wxtGraffitiEngine.setListener(new WXTGraffitiEngine.Listener.Adapter() {
                @Override
                public void onFetchedDBActionList(List<WXWBAction> fetchedDBActions) {
                    super.onFetchedDBActionList(fetchedDBActions);
                    // 加载内容分页
                    final long timeline;
                    final String pageKey;
                    if (fetchedDBActions != null && fetchedDBActions.size() > 0) {
                        WXWBAction lastAction = fetchedDBActions.get(fetchedDBActions.size() - 1);
                        if (lastAction != null) {
                            timeline = lastAction.getMsgId();
                            pageKey = lastAction.getPageKey();
                        } else {
                            timeline = 0;
                            pageKey = null;
                        }

                    } else {
                        timeline = 0;
                        pageKey = null;
                    }
                    if (lastCourseWareBean != null) {
                        final String thisPageKey = pageKey == null ? lastCourseWareBean.getKey() : pageKey;

                        dbLastMsgId = timeline;
                        long maxMsgId = timeline;
                        // 判断 缓存中取得的数据 是否可以继续作为 未来 增量拉取的 参数.
                        List<WXWBAction> tempList = mTempPartialData.get(thisPageKey);
                        if (tempList != null && tempList.size() > 0) {
                            WXWBAction lastAction = tempList.get(tempList.size() - 1);
                            maxMsgId = lastAction.getMsgId();
                        }
                        // Reads the intent again rather than using isLocal, though both come from
                        // the same extra.
                        if (activity.getIntent().getBooleanExtra("islocal", false)) {
                            mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.CachedHistoryBinaryMsgFetcher(
                                    mVideoEntity.getLiveId(),
                                    thisPageKey,
                                    maxMsgId,
                                    mLogToFile
                            );
                        } else {
                            mHistoryBinaryMessageFetcher = new HistoryBinaryMessageFetcher.ReduceHttpHistoryBinaryMsgFetcher(
                                    getLiveHttpAction(),
                                    getBinaryHistoryUrl,
                                    thisPageKey,
                                    mLogToFile
                            );
                        }
                        mHistoryBinaryMessageFetcher.setEngine(wxtGraffitiEngine);
                        if (mCourseWareBll != null) {
                            // The loading view is hidden in DataCallBack, after a success or a
                            // failure.
                            mCourseWareBll.showLoading("板书加载中...");
                        }
                        // The callback carries the page key only for link logging. The map key it
                        // merges under comes from the returned pair.
                        mHistoryBinaryMessageFetcher.fetch(maxMsgId, mHistoryMsgPageSize, new DataCallBack(thisPageKey));
                        staceSnoLog.graffitiStartData(mContext, thisPageKey);
                    }
                }

                @Override
                public void onUnSupportActionList(List<WXWBAction> actionList, boolean isHistory) {
                    super.onUnSupportActionList(actionList, isHistory);
                    if (XesEmptyUtils.isEmpty(actionList)) {
                        return;
                    }
                    mCourseWareBll.onUnSupportActionList(actionList, isHistory);
                    if (mShowQuestionBackBll != null) {
                        mShowQuestionBackBll.acceptWBAction(actionList);
                    }
                    if (mPhotoUpStageBackBll != null) {
                        mPhotoUpStageBackBll.acceptWBAction(actionList);
                    }
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.onUnSupportActionList(actionList, isHistory);
                    }
                    RoomBinaryMsgListenerMgr.getInstance().executeOnBackMessage(actionList);
                }
            });
        }
    }

    /**
     * Receives one page of history. Success puts the page's cached partial list ahead of the new
     * list, for example cache [a,b] plus response [c,d] gives [a,b,c,d], and adds it on the worker
     * thread. A null result, or either failure, adds a null action and hides the loading view.
     */
    class DataCallBack extends AbstractBusinessDataCallBack {
        private final String key;

        public DataCallBack(String pageKey) {
            this.key = pageKey;
        }

        @Override
        public void onDataSucess(Object... objects) {
            Pair<String, List<WXWBAction>> tempActionList = (Pair<String, List<WXWBAction>>) objects[0];
            if (tempActionList != null) {
                // The cached list is removed so the same partial data is not added twice.
                List<WXWBAction> temp = mTempPartialData.remove(tempActionList.first);
                List<WXWBAction> tempList2 = tempActionList.second;
                final List<WXWBAction> actionList = new ArrayList<>();
                if (temp != null) {
                    actionList.addAll(temp);
                }
                if (tempList2 != null) {
                    actionList.addAll(tempList2);
                }
                // The actions are added and the loading view hidden on the worker thread, off the
                // callback's thread.
                threadWorker.run(new Runnable() {
                    @Override
                    public void run() {
                        if (wxtGraffitiEngine != null) {
                            wxtGraffitiEngine.addActionList(actionList, 4);
                        }
                        if (mCourseWareBll != null) {
                            mCourseWareBll.hideLoading();
                        }
                    }
                });
            } else {
                if (wxtGraffitiEngine != null) {
                    wxtGraffitiEngine.addAction(null, 4);
                }
                if (mCourseWareBll != null) {
                    mCourseWareBll.hideLoading();
                }
            }
            staceSnoLog.graffitiDataFinish(mContext, key, true);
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
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }

        @Override
        public void onDataFail(int bstatus, String failMsg, int errStatus) {
            super.onDataFail(bstatus, failMsg, errStatus);
            if (mCourseWareBll != null) {
                mCourseWareBll.hideLoading();
            }
            showBadNetWorkTips();
            if (wxtGraffitiEngine != null) {
                wxtGraffitiEngine.addAction(null, 4);
            }
            staceSnoLog.graffitiDataFinish(mContext, key, false);
        }
    }

    /**
     * Picks the last page whose timestamp is at or before progress, which in the sorted list is
     * the latest page already started. With timestamps [1000,5000,9000], progress 6000 picks index
     * 1. Progress 500 matches none, so index 0 is forced.
     */
    private void checkCourseWareProgress(final long progress) {
        if (progress <= 0) {
            return;
        }
        if (XesEmptyUtils.isNotEmpty(courseWareBeans)) {
            int findIndex = -1;
            boolean force = false;
            for (int i = 0; i < courseWareBeans.size(); i++) {
                CourseWareBean courseWareBean = courseWareBeans.get(i);
                if (courseWareBean.timestamp <= progress) {
                    findIndex = i;
                }
            }
            CourseWareBean courseWareBean;
            if (findIndex != -1) {
                courseWareBean = courseWareBeans.get(findIndex);
            } else {
                courseWareBean = courseWareBeans.get(0);
                force = true;
            }
            // A switch is posted only when the page changes by reference. lastCourseWareBean is
            // updated at once, before the posted switch runs, so repeated polls do not post it
            // again.
            if (lastCourseWareBean == null
                    || courseWareBean != lastCourseWareBean) {
                final boolean finalForce = force;
                final CourseWareBean finalCourseWareBean = courseWareBean;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCourseWareBll != null) {
                            mCourseWareBll.switchCourseWare(finalCourseWareBean, finalForce);
                            mLogToFile.d("涂鸦三分屏回放翻页" + " 是否强制" + finalForce + ":" + finalCourseWareBean.toString());
                        }
                        if (mPhotoUpStageBackBll != null) {
                            mPhotoUpStageBackBll.switchCourseWare(finalCourseWareBean, finalForce);
                        }
                    }
                });
            }
            lastCourseWareBean = courseWareBean;
        }
    }

    @Override
    public void onCourseWarePoint(List<VideoQuestionEntity> coursewareInfo) {
        buildCourseWarePoints(coursewareInfo);
    }

    /**
     * Uses liveGetInfo from the base class, which is available once super.onCreate has run.
     */
    private void initTripleScreenLayout() {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.rl_live_video_frag);
        mLayout = new CanvasTripleScreenLayout(mContext, false, liveGetInfo);
        mLayout.initView(container, videoView, true);
        RoomBinaryMsgListenerMgr.getInstance().executeOnBackGraffitiFinishInflate();
    }

    private long errorSEICount;
    private long getSeiTotalCount;
    private long lastReportSeiTime;

    /**
     * If hasSei is false, the timestamp is estimated as position minus page begin time (seconds
     * ×1000) plus page timestamp. For example, 125000 ms at a page beginning at 100 s with
     * timestamp 7000 gives 32000. Returns -1 for a negative position or when no page has begun.
     */
    private long getCurrentSeiTimetamp(PlayerService vPlayer) {
        final long seiTime;
        if (hasSei != null && !hasSei) {
            long currentPosition = vPlayer.getCurrentPosition();
            if (currentPosition < 0) {
                return -1;
            }
            // lastCourseWareBean takes precedence. The scan for the latest-begun page runs only
            // when it is null.
            CourseWareBean match = lastCourseWareBean;
            if (match == null && XesEmptyUtils.isNotEmpty(courseWareBeans)) {
                for (CourseWareBean courseWareBean : courseWareBeans) {
                    if (courseWareBean.playbackBeginTime * 1000L <= currentPosition) {
                        if (match == null || courseWareBean.playbackBeginTime > match.playbackBeginTime) {
                            match = courseWareBean;
                        }
                    }
                }
            }
            if (match != null) {
                seiTime = currentPosition - match.playbackBeginTime * 1000L + match.timestamp;
            } else {
                seiTime = -1;
            }
        } else {
            seiTime = vPlayer.getCurrentSeiTimetamp();
        }
        return seiTime;
    }

    /**
     * Starts or pauses the worker's polling of the update listener.
     */
    private void setEnableGetTime(boolean getTime) {
        if (getTime) {
            threadWorker.startPoll();
        } else {
            threadWorker.pausePoll();
        }
    }

    /**
     * Each of the three ready setters recomputes the same conjunction, so polling runs only while
     * all three flags hold.
     */
    private void setTeacherModeReady(boolean teacherModeReady) {
        this.teacherModeReady = teacherModeReady;
        setEnableGetTime(videoReady && resumedReady && teacherModeReady);
    }

    private void setVideoReady(boolean videoReady) {
        this.videoReady = videoReady;
        setEnableGetTime(videoReady && resumedReady && teacherModeReady);
    }

    private void setResumedReady(boolean resumedReady) {
        this.resumedReady = resumedReady;
        setEnableGetTime(videoReady && resumedReady && teacherModeReady);
    }

    /**
     * Each poll moves every consumer to the current timestamp. A backward jump under 900 ms is
     * ignored and lastSEITimeStamp keeps its value, so 10000 then 9500 is skipped. A larger
     * backward jump, such as a seek back, scrolls the courseware to the top first.
     */
    private void initWorkThread() {
        threadWorker.setUpdateListener(new ThreadWorker.UpdateListener() {
            @Override
            public void onUpdate() {
                long seiTime = getCurrentSeiTimetamp(vPlayer);
                getSeiTotalCount++;
                if (seiTime > 0) {
                    long diffTimestamp = seiTime - lastSEITimeStamp;
                    if (diffTimestamp < 0 && Math.abs(diffTimestamp) < 900) {
                        //sei回退小于900不计算
                        return;
                    }
                    if (diffTimestamp < 0) {
                        if (mCourseWareBll != null) {
                            mCourseWareBll.scrollToTop();
                        }
                    }
                    checkCourseWareProgress(seiTime);
                    if (wxtGraffitiEngine != null) {
                        wxtGraffitiEngine.beginDrawWithTimestamp(seiTime);
                    }
                    if (mCourseWareBll != null) {
                        mCourseWareBll.alignTimeStamp(seiTime);
                    }
                    if (mSignalVideoPluginBll != null) {
                        mSignalVideoPluginBll.setSeiTimestamp(seiTime);
                    }
                    lastSEITimeStamp = seiTime;
                } else {
                    // A timestamp at or below 0 is counted and not applied. The error ratio is
                    // logged at most once per 30 seconds of uptime.
                    errorSEICount++;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    if (Math.abs(uptimeMillis - lastReportSeiTime) > 30000) {
                        if (seiTime <= 0) {
                            mLogToFile.d("获取sei时间无效累计次数占比:" + errorSEICount + "/" + getSeiTotalCount);
                            lastReportSeiTime = uptimeMillis;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPlayerPositionChanged(long currentPosition) {
        super.onPlayerPositionChanged(currentPosition);
        hasSei = vPlayer.getCurrentSeiTimetamp() > 0;
        setVideoReady(true);
        mShowQuestionBackBll.onPlayerPositionChanged(currentPosition);
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onPlayerPositionChanged(currentPosition);
        }
    }

    @Override
    public void resultComplete() {
        super.resultComplete();
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onResultComplete();
        }
    }

    /**
     * Empty input leaves the existing page list untouched. Only category-50 points that have
     * properties become pages, and beginTime is stored as the playback begin time in seconds.
     */
    private void buildCourseWarePoints(List<VideoQuestionEntity> coursewareInfo) {
        if (XesEmptyUtils.isEmpty(coursewareInfo)) {
            if (mLogToFile != null) {
                mLogToFile.d("回放课件打点信息为空");
            }
            return;
        }
        courseWareBeans = new ArrayList<>();
        for (VideoQuestionEntity videoQuestionLiveEntity : coursewareInfo) {
            try {
                JSONObject jsonObject = new JSONObject(videoQuestionLiveEntity.getOrgDataStr());
                int category = jsonObject.optInt("category");
                if (category != 50) {
                    //50表示课件信息
                    continue;
                }
                JSONObject properties = jsonObject.optJSONObject("properties");
                if (properties == null) {
                    continue;
                }
                int beginTime = jsonObject.optInt("beginTime");
                CourseWareBean courseWareBean = CourseWareBean.parse(properties);
                if (courseWareBean != null && courseWareBean.isValid()) {
                    courseWareBean.playbackBeginTime = beginTime;
                    courseWareBeans.add(courseWareBean);
                    logger.d("预下载的图片地址是(当前所有图片)：pageId=" + courseWareBean.getKey()
                            + ", imgUrl=" + courseWareBean.imgUrl);
                } else {
                    logger.d("解析出脏数据");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (mLogToFile != null) {
                    mLogToFile.d("回放课件打点解析异常" + (e != null ? e.toString() : ""));
                }
            }
        }
        // Returns the sign of the long difference, so a gap larger than the int range still sorts
        // correctly.
        Collections.sort(courseWareBeans, new Comparator<CourseWareBean>() {
            @Override
            public int compare(CourseWareBean lhs, CourseWareBean rhs) {
                long diffTime = lhs.timestamp - rhs.timestamp;
                if (diffTime > 0) {
                    return 1;
                } else if (diffTime < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Mode 1 is "in-class" and anything else is "in-training". Polling is enabled only in class.
     * onCreate also calls this directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeacherModeEvent(LiveBusinessBackFragment.TeacherModeEvent
                                           event) {
        mLayout.changeMode(event.mode);
        if (mLogToFile != null) {
            mLogToFile.d("主辅切换" + event.mode);
        }
        String mode;
        if (1 == event.mode) {
            mode = "in-class";
        } else {
            mode = "in-training";
        }
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.changeMode(mode);
        }
        setTeacherModeReady(TextUtils.equals(mode, "in-class"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MediaCtrClickEvent event) {
        if (event != null && event.getType() == 1) {
            if (mCourseWareBll != null) {
                mCourseWareBll.retry();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        if (isLocal) {
            setRefreshBtnVisible(View.INVISIBLE);
        }
    }

    @Override
    public void onPausePlayer() {
        super.onPausePlayer();
        setVideoReady(false);
        if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
            mSignalVideoPluginBll.setVideoPlayerPaused(true);
            mSignalVideoPluginBll.pausePlayer();
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onPausePlayer();
        }
    }

    @Override
    public void onStartPlayer() {
        super.onStartPlayer();
        setVideoReady(true);
        if (mSignalVideoPluginBll != null && mSignalVideoPluginBll.isVideoPlaying()) {
            mSignalVideoPluginBll.setVideoPlayerPaused(false);
            mSignalVideoPluginBll.startPlayer();
        }
        if (mCourseWareBll != null) {
            mCourseWareBll.onStartPlayer();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setResumedReady(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setResumedReady(true);

    }

    @Override
    protected void onPause() {
        super.onPause();
        setResumedReady(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        setResumedReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveEventBus.getDefault(mContext).unregister(this);
        if (null != wxtGraffitiEngine) {
            wxtGraffitiEngine.destroy();
            wxtGraffitiEngine = null;
        }
        if (null != mCourseWareBll) {
            mCourseWareBll.onDestroy();
        }

        if (mShowQuestionBackBll != null) {
            mShowQuestionBackBll.onDestroy();
        }
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.onDestroy();
        }
        if (mLayout != null) {
            mLayout.onDestroy();
        }
        if (mPhotoUpStageBackBll != null) {
            mPhotoUpStageBackBll.onDestroy();
        }
        if (threadWorker != null) {
            threadWorker.destroy();
        }
        if (mLogToFile != null) {
            mLogToFile.d("涂鸦三分屏回放退出");
        }
        RoomBinaryMsgListenerMgr.getInstance().onBackGraffitiDestroy();
        //清理静态缓存的历史教室消息
        HistoryBinaryMessageFetcher.ReduceHttpHistoryBinaryMsgFetcher.clearCache();
    }

    @Override
    public int[] getCategorys() {
        return mShowQuestionBackBll.getCategories();
    }

    @Override
    public void showQuestion(VideoQuestionEntity baseVideoQuestionEntity, VideoQuestionEntity nextVideoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(baseVideoQuestionEntity, nextVideoQuestionEntity, showQuestion);
        mShowQuestionBackBll.showQuestion(baseVideoQuestionEntity, nextVideoQuestionEntity, showQuestion);
    }

    @Override
    public void onQuestionEnd(VideoQuestionEntity videoQuestionEntity) {
        super.onQuestionEnd(videoQuestionEntity);
        mShowQuestionBackBll.onQuestionEnd(videoQuestionEntity);
    }

    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        if (mSignalVideoPluginBll != null) {
            mSignalVideoPluginBll.setSpeed(speed);
        }
    }

    private void showBadNetWorkTips() {
        // Offline playback never shows the tip. Otherwise the toast is posted rather than shown
        // directly from the calling thread.
        if (isLocal) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                BigLiveToast.showToast("当前网络状态不佳");
            }
        });
    }
}
