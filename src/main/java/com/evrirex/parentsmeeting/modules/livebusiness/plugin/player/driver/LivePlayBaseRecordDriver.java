/*
 * Plays a replayed lesson through the IJK player while a one-second timer counts where the live
 * class would be, and ends the replay once that count passes the video's length. The constructor
 * seeds the counter from the begin offset in the room's extra info and starts it. Player callbacks
 * (doPlaying, onOpenStart, onOpenSuccess) compare the counter with the player duration and stop
 * playback once it is exceeded. onPlaybackComplete then shows the no-teacher cover and stops the
 * timer. initIJKPlayer and onModeChange pick the new-record or old-record simulated stream when
 * those checks hold, otherwise the main or counselor teacher video; debug builds add a metadata
 * event list for seeking.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.http.bean.ExtraInfoProxy;
import com.evrirex.base.live.framework.http.bean.RecordStandlive;
import com.evrirex.base.live.framework.http.bean.RecordStrategyLive;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.bean.MetaDataIrcEntity;
import com.evrirex.base.live.framework.playback.metadata.MetaDataBll;
import com.evrirex.base.live.framework.playback.metadata.MetaProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.IJKLivePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants.PlayerConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces.IPlayBackProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class LivePlayBaseRecordDriver extends BaseLivePlayDriver implements IPlayBackProvider, FrameworkRequestCallback {
    String TAG = "LivePlayBaseRecordDriver";
    /**
     * Runs the counting task on its own background thread; cancelled and set to null on completion
     * or destroy.
     */
    private Timer mTimer;
    private ScanningTimerTask mTimerTask;

    /**
     * The counting timer is started before the driver registers itself for framework request
     * callbacks.
     */
    public LivePlayBaseRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);

        startGroupClassTimer();

        liveRoomProvider.addFrameworkRequestCallBack(this);
    }

    /**
     * Seeds the counter with diffBegin, preferring the strategy live entry over the record
     * standlive entry and using 0 when both are absent or extra info is null. The task runs
     * immediately and then every 1000 ms, so with diffBegin 600 the first tick already reports
     * 601.
     */
    public void startGroupClassTimer() {
        ExtraInfoProxy extraInfoProxy = mLiveRoomProvider.getDataStorage().getExtraInfo();
        int diffBegin = 0;
        if (null != extraInfoProxy) {
            if (null != extraInfoProxy.getStrategyLive()) {// 新回放
                diffBegin = extraInfoProxy.getStrategyLive().getDiffBegin();
                mDebugLog.d("isNewRecordLive, startGroupClassTimer:diffBegin=" + diffBegin);
            } else if (null != extraInfoProxy.getRecordStandlive()) {//旧回放
                diffBegin = extraInfoProxy.getRecordStandlive().getDiffBegin();
                mDebugLog.d("isOldRecordLive, startGroupClassTimer:diffBegin=" + diffBegin);
            } else {
                mDebugLog.d("startGroupClassTimer:RecordStandlive=null");
            }
        } else {
            mDebugLog.d("startGroupClassTimer:extraInfoProxy=null");
        }
        mTimer = new Timer();
        XesLog.dt(TAG, "startGroupClassTimer:diffBegin=" + diffBegin);
        mTimerTask = new ScanningTimerTask(diffBegin);
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Counts whole seconds of simulated class time; the fields are written on the Timer thread and
     * read from player callbacks, hence volatile.
     */
    private class ScanningTimerTask extends TimerTask {

        private volatile int position;
        /**
         * Elapsed-realtime stamp of the latest tick; onOpenSuccess subtracts it from the current
         * time to get the milliseconds since the counter last advanced.
         */
        volatile long lastTime;

        ScanningTimerTask(int position) {
            this.position = position;

            XesLog.dt(TAG, "onProgressBegin : positon = " + position);
        }

        @Override
        public void run() {
            // One second per tick: starting from 600, the immediate tick plus five more leave
            // position at 606.
            position++;
            lastTime = SystemClock.elapsedRealtime();
            XesLog.dt("onProgressChanged : position = " + position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Cancelling the Timer ends its thread so no ticks run after destroy; the nulled task makes
     * isClassEnd report the class as ended from then on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private boolean testSeek = false;

    /**
     * Acts only when the room data mode is in-class; other modes neither check for the end nor
     * forward progress to the room provider.
     */
    @Override
    public void doPlaying(long currentPosition, long duration) {
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if (LiveBussUtil.isInClassMode(mode)) { // 大班
            // The flag is read before isClassEnd refreshes it, so stopPlay and onPlaybackComplete
            // run on the call where the end is first detected, and later calls skip straight past
            // while classEnd stays true.
            boolean wasClassEnd = classEnd;
            if (wasClassEnd || isClassEnd()) {
                if (!wasClassEnd) {
                    mIJKController.stopPlay();
                    mIJKController.onPlaybackComplete();
                    addLog("doPlaying; classEnd = " + classEnd);
                }
            } else {
                if (mTimerTask != null) {
                    // The cast applies before the division, truncating milliseconds to whole
                    // seconds: 125400 ms gives cur 125, and with the counter at 130 the logged
                    // offset says the player is 5 seconds behind the counter.
                    int cur = (int) currentPosition / 1000;
                    int offset = mTimerTask.position - cur;
                    XesLog.it(TAG, "onPlaying:cur=" + cur + "," + offset);
                }
                // Progress reaches the room provider only while the class has not ended.
                mLiveRoomProvider.doPlaying(currentPosition, duration);
            }
        }
    }

    @Override
    public void doSeek(long currentPosition, long duration) {
        addLog("doSeek; currentPosition = " + currentPosition + ", duration = " + duration);
        mLiveRoomProvider.doSeek(currentPosition, duration);
    }

    /**
     * Last result stored by isClassEnd; doPlaying reads it to fire the stop and completion calls
     * only once.
     */
    private boolean classEnd = false;

    /**
     * Uses the driver's current mode rather than room data; with no timer task playback is
     * completed at once, otherwise only when the class has ended.
     */
    @Override
    public void onOpenStart() {
        if ("in-class".equals(mCurrentMode)) {
            if (mTimerTask != null) {
                int position = mTimerTask.position;
                XesLog.dt(TAG, "onOpenStart:position=" + position);
                if (isClassEnd()) {
                    mIJKController.onPlaybackComplete();
                }
            } else {
                XesLog.dt(TAG, "onOpenStart:mTimerTask=null");
                mIJKController.onPlaybackComplete();
            }
        }
    }

    /**
     * When a stream opens in-class, an ended class or a missing timer task stops playback and
     * completes it.
     */
    @Override
    public void onOpenSuccess() {
        if ("in-class".equals(mCurrentMode)) {
            if (mTimerTask != null) {
                int position = mTimerTask.position;
                long time = SystemClock.elapsedRealtime() - mTimerTask.lastTime;
                XesLog.dt(TAG, "onOpenSuccess:position=" + position + ",time(毫秒)=" + time);
                // Duration and current position are read only for this log line, so a failure here
                // is caught and printed and the end check below still runs.
                try {
                    addLog("onOpenSuccess; onOpenSuccess:position=" + position + ", time(毫秒)=" + time + ", duration=" + (int) mIJKController.getDuration() / 1000
                            + ", playerCurPosition=" + (int) mIJKController.getPlayer().getCurrentPosition() / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isClassEnd()) {
                    mIJKController.stopPlay();
                    mIJKController.onPlaybackComplete();
                    addLog("onOpenSuccess; isClassEnd");
                } else if (isOldRecordInClassLive()) {
                    // Milliseconds of the simulated position plus time since the last tick:
                    // position 120 with 400 ms since the tick gives 120400, which goes to the log.
                    long seekToPos = (time + position * 1000L);
                    addLog("onOpenSuccess; seekToPos(毫秒)=" + seekToPos + ", classEnd=false, isOldRecordInClassLive=true");
                }
            } else {
                mIJKController.stopPlay();
                mIJKController.onPlaybackComplete();
                addLog("onOpenSuccess; mTimerTask == null");
            }
        }
    }

    /**
     * A missing task counts as ended without touching classEnd. Otherwise whole-second duration is
     * compared with the counter: 3600000 ms gives 3600, so the class ends once position reaches
     * 3601, and a duration of 0 or less never counts as ended.
     */
    private boolean isClassEnd() {
        if (mTimerTask == null) {
            return true;
        }
        int timerTaskPosition = mTimerTask.position;
        int duration = (int) mIJKController.getDuration() / 1000;
        classEnd = duration > 0 && duration < timerTaskPosition;
        return classEnd;
    }

    /**
     * View changes are posted through AppMainHandler so they run on the main thread whatever
     * thread reports completion; stopping the timer then freezes the count and leaves isClassEnd
     * treating every later check as ended.
     */
    @Override
    public void onPlaybackComplete() {
        XesLog.dt(TAG, "onPlaybackComplete");
        addLog("onPlaybackComplete");

        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.showNoTeacher("onPlaybackComplete");
                    mLoadingView.showTeacherAreaCover(true);
                }
            }
        });

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onOpenFailed(MediaErrorInfo mErrorInfo) {
        addLog("onOpenFailed;MediaErrorInfo; errorCode = " + mErrorInfo.mErrorCode + ", errorMsg = " + mErrorInfo.mErrorMsg);
    }

    @Override
    public void onPlayError() {
        addLog("onPlayError");
    }

    /**
     * Debug builds only, and only when the room provider also implements MetaProvider. Builds a
     * panel whose "open" label toggles a scrolling list of metadata events, then hands it to the
     * provider as a test button.
     */
    @Override
    public void onMetaDataRequestSuccess() {
        if (AppConfig.DEBUG) {
            if (!(mLiveRoomProvider instanceof MetaProvider)) {
                return;
            }
            final MetaDataBll metaDataBll = new MetaDataBll(mLiveRoomProvider);
            Context context = mLiveRoomProvider.getWeakRefContext().get();
            LinearLayout parent = new LinearLayout(context);
            parent.setOrientation(LinearLayout.VERTICAL);
            final ScrollView scrollView = new ScrollView(context);
            scrollView.setVisibility(View.GONE);
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            List<MetaDataEvent> metaDataList = ((MetaProvider) mLiveRoomProvider).getMetaDataList();
            for (int i = 0; i < metaDataList.size(); i++) {
                final MetaDataEvent metaDataEvent = metaDataList.get(i);
                TextView textView = new TextView(context);
                textView.setTextSize(12);
                textView.setPadding(0, 5, 0, 5);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // Each row shows the event's irc type and, when MetaDataBll resolves an entity for
                // it, that entity's irc name; otherwise the name part stays empty.
                String ircName = "";
                MetaDataIrcEntity metaDataIrcEntity = metaDataBll.startQuestion(metaDataEvent);
                if (metaDataIrcEntity != null) {
                    ircName = metaDataIrcEntity.getIrcName();
                }
                textView.setText(metaDataEvent.getIrcType() + "\t" + ircName);
                linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        testSeek = true;
                        // Converts the event's begin seconds to milliseconds and backs off two
                        // seconds: beginTime 300 seeks to 298000.
                        long seekTo = (metaDataEvent.getBeginTime() * 1000L) - 2000;
                        mIJKController.seekTo(seekTo);
                        // Reports the click to the Sensors Analytics auto-track helper.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            scrollView.addView(linearLayout);

            TextView textView = new TextView(context);
            textView.setText("open");
            parent.addView(textView);
            parent.addView(scrollView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        scrollView.setVisibility(View.GONE);
                    } else {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            mLiveRoomProvider.addTestButton(parent);
        }
    }

    @Override
    public abstract void onInitModuleRequestSuccess();

    /**
     * 初始化播放器
     */
    @Override
    protected void initPlayer() {
        // 回放直接用IJK播
        initIJKPlayer();
    }


    /**
     * The controller gets user, room and long-connection data, then the root and loading views are
     * added before initPlayer. getPlayer() is used only after initPlayer, to attach the user data
     * listener and start a stream. The time offset is set only when room data exists, and the
     * driver registers as the controller's provider last.
     */
    @Override
    protected void initIJKPlayer() {
        mIJKController = new IJKLivePlayController(mContext,
                mEnterConfig.getAppId(), mEnterConfig.getAppKey(),
                mUserInfo.getPsim().getPsId(), mUserInfo.getPsim().getPsPwd(),
                XesConvertUtils.tryParseInt(mPlanInfo.getLiveTypeId(), 3));
        mIJKController.setUserInfo(mUserInfo.getName(), mUserInfo.getId());
        mIJKController.setLiveRoomProvider(mLiveRoomProvider);
        mIJKController.setLongConnectionInfo(
                mEnterConfig.getStuIrcId(),
                mEnterConfig.getIrcRooms().toArray(
                        new String[mEnterConfig.getIrcRooms().size()]));
        addIJKRootView();
        initLoadingView();
        addLoadingView();
        mIJKController.initPlayer();
        mIJKController.getPlayer().setUserDataListener(new IUserDataListener() {
            @Override
            public void onUserData(String data) {
                // Data carried by the stream is passed to dispatchMessage tagged with the source
                // "ijk".
                dispatchMessage(data, "ijk");
            }
        });
        boolean isNewRecordInClassLive = isNewRecordInClassLive();
        if (isNewRecordInClassLive) { // 新回放大班课功能
            addLog("initIJKPlayer; play new Record");
            playRecordLive();
        } else if (isOldRecordInClassLive()) { // 旧的回放大班课功能
            addLog("initIJKPlayer; play old Record");
            playOldRecordLive();
        } else {
            // A null mode and the in-class mode both play the main teacher video; any other mode
            // plays the counselor teacher video.
            if (mCurrentMode != null && !"in-class".equals(mCurrentMode)) {
                mIJKController.startPlay(mEnterConfig.getCounselorTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
            } else {
                mIJKController.startPlay(mEnterConfig.getMainTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
            }
        }
        if (mRoomData != null) {
            mIJKController.setSysTimeOffset(mRoomData.getTimeOffset());
        }
        mCurrentPlayer = PlayerConstants.PLAYER_IJK;
        mIJKController.setProvider(this);
    }

    /**
     * 切换模式
     */
    @Override
    protected void onModeChange(String topicMode) {
        // The first call creates the player. After that, in-class shows the player root view and
        // switches to the new or old record stream when those checks hold, else to the main
        // teacher video; other modes switch to the counselor video. Fluency smooth mode selects
        // the SD variant of either teacher video.
        if (mIJKController == null) {
            initIJKPlayer();
        } else {
            if ("in-class".equals(topicMode)) {
                mIJKController.getRootView().setVisibility(View.VISIBLE);
                boolean isNewRecordInClassLive = isNewRecordInClassLive();
                if (isNewRecordInClassLive) {
                    addLog("onModeChange; play new Record1");
                    changeNewRecordLive();
                } else if (isOldRecordInClassLive()) {
                    addLog("onModeChange; play new Record2");
                    changeOldRecordLive();
                } else {
                    addLog("onModeChange; play MainTeacherVideo");
                    if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                        mIJKController.changeMode(mEnterConfig.getMainTeacherVideoSD(), 1, 0, mEnterConfig.getStrategyType());
                    } else {
                        mIJKController.changeMode(mEnterConfig.getMainTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
                    }
                }
            } else {
                addLog("onModeChange; play CounselorTeacherVideo");
                if (PlayerConstants.SMOOTH_MODE_FLUENCY == mSmoothMode) {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideoSD(), 1, 0, mEnterConfig.getStrategyType());
                } else {
                    mIJKController.changeMode(mEnterConfig.getCounselorTeacherVideo(), 1, 0, mEnterConfig.getStrategyType());
                }
            }
        }
    }

    /**
     * 直播流的模拟直播，旧直播
     */
    protected void playOldRecordLive() {
        // Extra info must be present, since getRecordStandlive is called on it directly; nothing
        // happens without a record standlive entry. With no controller, initPlayer builds one; an
        // existing one is stopped and reinitialized before startFakeLive.
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStandlive recordStandlive = dataStorage.getExtraInfo().getRecordStandlive();
        if (recordStandlive != null) {
            if (mIJKController == null) {
                initPlayer();
            } else {
                mIJKController.stopPlay();
                mIJKController.initPlayer();
            }
            String streamId = recordStandlive.getFileId();
            int protocol = recordStandlive.getProtocol();
            XesLog.dt(TAG, "playOldRecordLive:protocol=" + protocol + ",streamId=" + streamId);
            // Plan start and server-now times are scaled by 1000 (1500 becomes 1500000) before
            // going to startFakeLive with the file id, protocol and strategy type.
            long startServerTime = mPlanInfo.getStartStampTime() * 1000L;
            long currServerTime = mRoomData.getServeNowTime() * 1000L;

            mIJKController.startFakeLive(streamId, protocol, startServerTime, currServerTime, dataStorage.getEnterConfig().getStrategyType());
        }
    }

    /**
     * 直播流的模拟直播，旧直播
     */
    protected void changeOldRecordLive() {
        // Same inputs as playOldRecordLive, but switches the existing controller with changeMode
        // instead of reinitializing it. mIJKController must be non-null, which holds when
        // onModeChange calls this.
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStandlive recordStandlive = dataStorage.getExtraInfo().getRecordStandlive();
        if (recordStandlive != null) {
            String streamId = recordStandlive.getFileId();
            int protocol = recordStandlive.getProtocol();
            long startServerTime = mPlanInfo.getStartStampTime() * 1000L;
            long currServerTime = mRoomData.getServeNowTime() * 1000L;
            addLog("changeOldRecordLive() startServerTime=" + startServerTime + ", currServerTime=" + currServerTime);
            mIJKController.changeMode(streamId, protocol, startServerTime, currServerTime, dataStorage.getEnterConfig().getStrategyType());
        }
    }

    /**
     * 新回放的模拟直播
     */
    protected void changeNewRecordLive() {
        // Mirrors changeOldRecordLive, but takes the file id and protocol from the strategy live
        // entry.
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        RecordStrategyLive strategyLive = dataStorage.getExtraInfo().getStrategyLive();
        if (strategyLive != null) {
            String streamId = strategyLive.getFileId();
            int protocol = strategyLive.getProtocol();
            long startServerTime = mPlanInfo.getStartStampTime() * 1000L;
            long currServerTime = mRoomData.getServeNowTime() * 1000L;
            addLog("changeNewRecordLive() startServerTime=" + startServerTime + ", currServerTime=" + currServerTime);
            mIJKController.changeMode(streamId, protocol, startServerTime, currServerTime, dataStorage.getEnterConfig().getStrategyType());
        }
    }


    /**
     * Position updates through this callback are not handled by this driver.
     */
    @Override
    public void doSeiCurrent(long cuttentPos) {

    }

    /**
     * Drops the message when mDebugLog is not set.
     */
    protected void addLog(String log) {
        if (mDebugLog == null) {
            return;
        }
        mDebugLog.d(log);
    }

    /**
     * View add and remove requests are ignored by this driver.
     */
    @Override
    public void addView(BaseLivePluginView view, String tag, LiveViewRegion viewRegion) {

    }

    @Override
    public void removeView(BaseLivePluginView view) {

    }
}
