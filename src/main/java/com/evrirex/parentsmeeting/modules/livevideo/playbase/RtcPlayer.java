/*
 * Plays a live class over RTC as an audience-only viewer of two remote users: a video teacher and
 * an audio teacher. initPlay builds the main engine with an event listener and initialises it with
 * a token. prePlay records the two uids and joins the room as audience. The listener reacts to the
 * video teacher joining by creating a renderer view on the main thread, and startPlay binds that
 * view to the video uid. Engine callbacks go to RtcPlayEventListener and are also fanned out to
 * keyed RtcPlayerEngineEventListener entries and to observers through RtcEventObserverDispatcher.
 * pauseRtcPlayer and reStart tear down and rebuild the engine from the stored token, uids and
 * pre-play listener, while audit state can keep the engine alive on a non-forced teardown.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase.RtcPlayEventListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * getRTCEngine, isTargeVideotUser, videoTeacherIsJoined and getSubChannel are the RtcScreenshot
 * overrides.
 */
public class RtcPlayer implements RtcScreenshot {

    private static final String TAG = "SimpleBusinessPlayLog";

    /**
     * Null before initPlay, after a failed init or join, and after a destroy that went through;
     * every method null-checks it before use.
     */
    private RTCEngine mRtcEngine;
    /**
     * Supplied from outside through setTutorRtcEngine; this class only mutes, leaves and destroys
     * it, under the object lock.
     */
    private RTCEngine mTutorRtcEngine;
    /**
     * Kept so reStart can call initPlay again with the same token.
     */
    private String mToken;

    /**
     * Both uids stay 0 until prePlay and are matched with == in isTargeVideotUser and
     * isTargeAudioUser.
     */
    private long mVideoTeacherId;
    private long mAudioTeacherId;
    /**
     * Set only by pauseRtcPlayer when an engine exists; reStart does nothing unless this is true.
     */
    private boolean isPause = false;

    /**
     * Both join flags are set by the join callback, cleared by the offline callback, and reset in
     * reStart before rejoining.
     */
    private boolean audioTeacherJoined = false;
    private boolean videoTeacherJoined = false;
    /**
     * A concurrent map, so listeners can be added or removed while engine callbacks iterate it;
     * putting an existing key replaces that listener.
     */
    private final Map<String, RtcPlayerEngineEventListener> mRtcEngineListeners = new ConcurrentHashMap<>();
    /**
     * Set to true at the end of every initPlay, whether or not the engine initialised, and nothing
     * here sets it back to false.
     */
    private boolean isInit = false;
    /**
     * Held in 0..100 by setVolume and applied to the audio teacher when their first audio frame
     * arrives.
     */
    private int mCurrentVolume = 100;
    /**
     * Ordinal of the last-mile quality enum from the probe; stays 1 until the first result.
     */
    private  int mNetworkQuality = 1;

    private RtcPlayPrePlayEventListener mPrePlayEventListener;
    private RtcPlayEventListener mPlayEventListener;
    private SurfaceView mRendererView;
    private Context mContext;

    /**
     * Installed as the engine's event observer after a successful init; it also carries
     * mChangeEngineNotify.
     */
    private RtcEventObserverDispatcher mObserverDispatcher;
    /**
     * Can be null; every error report checks it first.
     */
    private LiveAndBackDebug liveAndBackDebug;
    private RtcAuditStatusListener mRtcAuditStatusListener;

    /**
     * Set only by the two-argument constructor; when true, a non-forced teardown keeps both
     * engines.
     */
    private boolean isAudit;

    public RtcPlayer(Context context) {
        this.mContext = context;
        mObserverDispatcher = new RtcEventObserverDispatcher(context);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    public RtcPlayer(Context context, boolean mAudit) {
        this.mContext = context;
        this.isAudit = mAudit;
        mObserverDispatcher = new RtcEventObserverDispatcher(context);
        liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * 初始化RTC引擎
     */
    public void initPlay(String token) {
        mToken = token;
        // An engine kept alive by a non-forced teardown in audit state is reused here and
        // initialised again instead of being rebuilt.
        if (mRtcEngine == null) {
            mRtcEngine = new RTCEngine(mContext, getEventListener());
        }
        int code = mRtcEngine.initWithToken(token);
        // The parameter JSON is applied whatever initWithToken returned.
        mRtcEngine.setParams("{\"rtc.enable_datastream_sync\":true}");
        if (code == 0) {
            File saveFile = LiveCacheFile.geCacheFile(mContext, "rtcplaylog");
            // The log file is named by the current epoch milliseconds inside the rtcplaylog cache
            // folder, so each init writes a new file.
            String logFile = new File(saveFile, System.currentTimeMillis() + ".txt").getPath();
            mRtcEngine.setRtcEngineLog(logFile, RTCEngine.RTCEngineLogLevel.RTCENGINE_LOG_FILTER_INFO);
            RrcPlayLog.log("初始化rtc 引擎成功 - initWithToken code  " + code);
            // destoryRtcPlayer clears the dispatcher's observers, so each successful init
            // registers this notifier again.
            mObserverDispatcher.addObserver(mChangeEngineNotify);
            mRtcEngine.setRtcEngineEventObserver(mObserverDispatcher);
        } else {
            // On failure the engine is destroyed and dropped so later calls skip it, and
            // onPlayFaild runs on the calling thread, not posted.
            mRtcEngine.destory();
            mRtcEngine = null;
            if (mPlayEventListener != null) {
                mPlayEventListener.onPlayFaild();
            }
            RrcPlayLog.log("初始化rtc 引擎失败 - initWithToken code 0 ");
            if (liveAndBackDebug != null) {
                RrcPlayLog.logError(liveAndBackDebug, code, "yw_rtc", "engine",
                        "initWithToken", "initWithToken code " + code);
            }
        }
        isInit = true;
    }

    /**
     * 引擎事件回调 处理老师加入、离开房间等
     */
    private RtcEnginEventListenerAbs getEventListener() {
        // lastCode and lastTime are per-listener state used to throttle repeated error reports in
        // didOccurError.
        return new RtcEnginEventListenerAbs() {
            private long lastTime = 0;
            private int lastCode = 1;

            @Override
            public void remoteUserJoinWitnUid(final long uid) {
                super.remoteUserJoinWitnUid(uid);
                // Forwarded to the keyed listeners on the engine's callback thread for every uid,
                // before any teacher check.
                dispatchRemoteUserJoinWithUid(uid);
                // Video is checked first, so if prePlay got the same uid for both, for example
                // prePlay(5, 5, l), a join by uid 5 sets only videoTeacherJoined.
                if (isTargeVideotUser(uid)) {
                    videoTeacherJoined = true;
                    RrcPlayLog.log("视频老师加入房间： uid:" + uid);
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The engine can be destroyed between the callback and this posted
                            // task, hence the recheck.
                            if (mRtcEngine == null) {
                                return;
                            }
                            mRendererView = mRtcEngine.createRendererView();
                            // A null renderer view is reported to the play listener as a play
                            // failure.
                            if (mRendererView != null){
                                mRendererView.setZOrderOnTop(false);
                                if (mPrePlayEventListener != null) {
                                    mPrePlayEventListener.onRenderViewCreated(mRendererView);
                                }
                            } else if (mPlayEventListener != null) {
                                mPlayEventListener.onPlayFaild();
                            }
                        }
                    });
                } else if (isTargeAudioUser(uid)) {
                    RrcPlayLog.log("音频老师加入房间： uid:" + uid);
                    audioTeacherJoined = true;
                    // The audio teacher's join is reported on the main thread; the join flag
                    // itself is set on the callback thread.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayEventListener != null) {
                                mPlayEventListener.onAudioTeacherJointRoom();
                            }
                        }
                    });
                }
            }

            /**
             * 用户首帧视频 帧解码
             */
            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                super.remotefirstVideoRecvWithUid(uid);
                RrcPlayLog.log("收到首帧视频： uid:" + uid);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The uid check runs inside the posted task, on the main thread.
                        if (isTargeVideotUser(uid)) {
                            if (mPlayEventListener != null) {
                                mPlayEventListener.onRemotefirstVideoRecvWithUid();
                            }
                        }
                    }
                });
                // Keyed listeners are called straight away on the callback thread, so they can see
                // this event before onRemotefirstVideoRecvWithUid runs.
                dispatchRemoteFirstVideoRecvWithUid(uid);
            }

            @Override
            public void remotefirstAudioRecvWithUid(long uid) {
                super.remotefirstAudioRecvWithUid(uid);
                RrcPlayLog.log("收到首帧音频： uid:" + uid);
                // Re-applies the stored volume once the audio teacher's audio arrives; with no
                // earlier setVolume this is 100.
                if (isTargeAudioUser(uid)) {
                    if (mRtcEngine != null) {
                        mRtcEngine.setRemoteVolume(uid, mCurrentVolume);
                    }
                }
                dispatchRemoteFirstAudioRecvWithUid(uid);
            }


            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
                super.onOnceLastMileQuality(quality);
                // Stores the enum's declaration index and passes the same int to keyed listeners.
                mNetworkQuality = quality.ordinal();
                if (mRtcEngine != null) {
                    // The probe enabled in prePlay is switched off after its first result, so this
                    // callback gives a single reading.
                    mRtcEngine.disableLastmileProbeTest();
                }
                onRtcEngineOnceLastMileQuality(quality.ordinal());
            }

            @Override
            public void connectionChangedToState(RTCConnectionStateType state, String reason) {
                super.connectionChangedToState(state, reason);
                RrcPlayLog.log("rtc  connectionChangedToState ：" + state + " , reason = " + reason);
                // Only the Connected state reaches the play listener, posted to the main thread;
                // Disconnected and Reconnecting are only logged.
                if (RTCConnectionStateType.RTCConnectionStateTypeConnected.equals(state)) {
                    RrcPlayLog.log("rtc  连接建立： ");
                    if (mPlayEventListener != null) {
                        AppMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPlayEventListener.onRtcConnected();
                            }
                        });
                    }
                } else if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(state)) {
                    RrcPlayLog.log("rtc  断开连接");
                } else if (RTCConnectionStateType.RTCConnectionStateTypeReconnecting.equals(state)) {
                    RrcPlayLog.log("rtc  重连");
                }
            }

            @Override
            public void didOfflineOfUid(final long uid) {
                super.didOfflineOfUid(uid);
                dispatchOfflineOfUid(uid);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The offline checks run on the main thread and test audio before video.
                        if (isTargeAudioUser(uid)) {
                            RrcPlayLog.log("音频老师离开房间 uid： " + uid);
                            audioTeacherJoined = false;
                            if (mPlayEventListener != null) {
                                mPlayEventListener.onPadTeacherleaveRoom();
                            }
                        } else if (isTargeVideotUser(uid)) {
                            RrcPlayLog.log("视频老师离开房间 uid： " + uid);
                            if (mPlayEventListener != null) {
                                mPlayEventListener.onVideoTeacherLeveRoom();
                            }
                            // The flag is cleared after the listener call, so videoTeacherIsJoined
                            // still returns true inside onVideoTeacherLeveRoom.
                            videoTeacherJoined = false;
                        }
                    }
                });

            }

            @Override
            public void didAudioMuted(long uid, boolean muted) {
                super.didAudioMuted(uid, muted);
                dispatchDidAudioMuted(uid, muted);
            }

            @Override
            public void didVideoMuted(long uid, boolean muted) {
                super.didVideoMuted(uid, muted);
                dispatchDidVideoMuted(uid, muted);
            }

            @Override
            public void onRemoteVideoStateChanged(long uid, int state) {
                super.onRemoteVideoStateChanged(uid, state);
                // Unlike the join and leave events, this goes to both the keyed listeners and the
                // play listener on the callback thread without posting.
                dispatchRemoteVideoStateChanged(uid, state);
                if (mPlayEventListener != null) {
                    mPlayEventListener.onRemoteVideoStateChanged(uid,state);
                }
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int totalVolume) {
                super.reportAudioVolumeOfSpeaker(uid, totalVolume);
                if (mPlayEventListener != null) {
                    mPlayEventListener.reportAudioVolumeOfSpeaker(uid, totalVolume);
                }
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode err) {
                super.didOccurError(err);
                RrcPlayLog.log(String.format("RtcPlay RTCEngine didOccurError[%s]", err));
                boolean logFlag = true;
                // Token errors trigger no toast; they reach only the throttled error report below.
                if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == err
                        || RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == err) {

                } else {
                    // An audio track overflow also shows a long toast asking the user to restart
                    // the app.
                    if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == err) {
                        RrcPlayLog.log("RTCEngine [RtcPlay] AudioTrack init error 1109");
                        XesToastUtils.showToastLong(mContext,"麦克风故障，请重启App进行尝试");
                    }
                }
                if (liveAndBackDebug != null) {
                    // Repeats of the last reported code within 60,000 ms are skipped; lastTime
                    // moves only when a report is sent. Code A at 0 s is sent, A at 30 s is
                    // skipped, A at 70 s is sent, and B at 31 s is sent and becomes lastCode.
                    if (lastCode == err.getValue() && System.currentTimeMillis() - lastTime <= 60 * 1000) {
                        logFlag = false;
                    }
                    if (logFlag) {
                        lastCode = err.getValue();
                        lastTime = System.currentTimeMillis();
                        RrcPlayLog.logError(liveAndBackDebug, err.getValue(), "yw_rtc", "engine",
                                "onError", "didOccurError" + err.name());
                    }
                }
            }
        };
    }

    /**
     * 进入房间
     */
    public void prePlay(long videoUid, final long audioUid, final RtcPlayPrePlayEventListener playPrePlayEventListener) {
        // The uids must be stored before joinRoom so the join callbacks can match them; with no
        // engine, prePlay only stores these values and joins nothing.
        mPrePlayEventListener = playPrePlayEventListener;
        RrcPlayLog.log("准备rtc 播放 videoTeacherId :" + videoUid + "  audioTeacherId:" + audioUid);
        mAudioTeacherId = audioUid;
        mVideoTeacherId = videoUid;

        if (mRtcEngine != null) {
            // Both video data hooks are left empty.
            mRtcEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
                @Override
                public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {

                }

                @Override
                public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {

                }
            });

            //探测网络质量
            mRtcEngine.enableLastmileProbeTest();
            RrcPlayLog.log("设置为观众身份 ");
            // Local video is enabled only when the audit listener reports true; local audio is
            // always disabled, and both are muted before joining.
            mRtcEngine.enableLocalVideo(mRtcAuditStatusListener != null && mRtcAuditStatusListener.getAuditStatus());
            mRtcEngine.enableLocalAudio(false);
            mRtcEngine.muteLocalVideo(true);
            mRtcEngine.muteLocalAudio(true);
            // The audience role is set before joinRoom, which returns 0 on success.
            mRtcEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);
            int state = mRtcEngine.joinRoom();
            if (state == 0) {
                RrcPlayLog.log("学生加入房间成功");
            } else {
                // When a listener was supplied, the engine is left, destroyed and dropped so later
                // calls skip it, and onInitChannelError is posted to the main thread.
                if (playPrePlayEventListener != null) {
                    mRtcEngine.leaveRoom();
                    mRtcEngine.destory();
                    mRtcEngine = null;
                    RrcPlayLog.log("学生加入房间失败 state = " + state);
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playPrePlayEventListener.onInitChannelError();
                        }
                    });
                }
                // The join failure is reported whether or not a listener was given; without a
                // listener the engine is kept.
                if (liveAndBackDebug != null) {
                    RrcPlayLog.logError(liveAndBackDebug, state, "yw_rtc", "engine",
                            "joinRoom", "joinRoom code" + state);
                }
            }
        }
    }


    /**
     * mRendererView is null until the video teacher's join task has run on the main thread, so
     * calling this earlier passes a null view to setupRemoteVideo. onVideoPlaySuceess fires
     * whenever an engine exists.
     */
    public void startPlay() {
        RrcPlayLog.log("开始播放");
        if (mRtcEngine != null) {
            mRtcEngine.setupRemoteVideo(mRendererView, mVideoTeacherId);
            mRtcEngine.setRemoteRenderMode(mVideoTeacherId, RTCEngine.RTCVideoRenderMode.RTCVideoRenderModeHidden);
            mRtcEngine.setRemoteMirror(false);
            RrcPlayLog.log("播放成功");
            if (mPlayEventListener != null) {
                mPlayEventListener.onVideoPlaySuceess();
            }
        }
    }

    /**
     * 设置声音
     */
    public void setVolume(int volume) {
        RrcPlayLog.log("设置声音： volume: " + volume);
        if (mRtcEngine != null) {
            // Clamped into 0..100: 150 becomes 100 and -5 becomes 0. With no engine the call is
            // ignored and mCurrentVolume keeps its old value.
            volume = volume > 100 ? 100 : volume;
            volume = Math.max(0, volume);
            mCurrentVolume = volume;
            mRtcEngine.setRemoteVolume(mAudioTeacherId, volume);
        }
    }

    @Override
    public RTCEngine getRTCEngine() {
        // Logs true when the engine is null.
        RrcPlayLog.log("获取rtc引擎： " + (mRtcEngine == null));
        return mRtcEngine;
    }

    @Override
    public boolean isTargeVideotUser(long uid) {
        // Before prePlay the id is 0, so uid 0 matches.
        boolean isTargetVideoUser = mVideoTeacherId == uid;
        XesLog.d(TAG, "isTargetVideoUser:uid=" + uid + ":" + mVideoTeacherId);
        return isTargetVideoUser;
    }

    public boolean isTargeAudioUser(long uid) {
        boolean isTargetAudioUser = mAudioTeacherId == uid;
        XesLog.d(TAG, "isTargetAudioUser:uid=" + uid + ":" + mAudioTeacherId);
        return isTargetAudioUser;
    }

    public long getAudioTeacherSEI() {
        // Returns 0 unless a positive audio uid, an engine and a finished initPlay are all
        // present; the uid is narrowed to int for getTimestamp.
        if (mAudioTeacherId > 0 && mRtcEngine != null && isInit) {
            return mRtcEngine.getTimestamp((int) mAudioTeacherId);
        } else {
            return 0;
        }
    }

    /**
     * Runs only after initPlay. It mutes, leaves the room and clears the observers before deciding
     * whether to destroy. When audit mode or the audit listener keeps the engine, mRtcEngine stays
     * set and the next initPlay reuses it.
     */
    public void destoryRtcPlayer(boolean force) {
        RrcPlayLog.log("销毁rtc 引擎： ");
        if (isInit) {
            if (mRtcEngine != null) {
                mRtcEngine.muteRemoteVideo(mVideoTeacherId,true);
                mRtcEngine.muteRemoteAudio(mVideoTeacherId,true);
                mRtcEngine.leaveRoom();
                mObserverDispatcher.clearObservers();
                // 是否强行结束 destory
                if (force) {
                    mRtcEngine.destory();
                    mRtcEngine = null;
                } else {
                    // 审核模式 不结束
                    if (isAudit) {
                        return;
                    }
                    // 如果是需要审核 不结束
                    if (mRtcAuditStatusListener != null
                            && mRtcAuditStatusListener.getAuditStatus()) {
                        return;
                    }
                    mRtcEngine.destory();
                    mRtcEngine = null;
                }
            }
        }
    }

    /**
     * Synchronized with destroyTutorRtcEngine so the tutor engine is not swapped while it is being
     * torn down.
     */
    public synchronized void setTutorRtcEngine(RTCEngine mTutorRtcEngine) {
        RrcPlayLog.log("设置辅导rtc 引擎： ");
        this.mTutorRtcEngine = mTutorRtcEngine;
    }

    /**
     * Same keep-or-destroy rule as destoryRtcPlayer, but it mutes the tutor's local streams
     * instead of remote ones.
     */
    public synchronized void destroyTutorRtcEngine(boolean force) {
        RrcPlayLog.log("销毁辅导rtc 引擎： ");
        if (mTutorRtcEngine != null) {
            mTutorRtcEngine.muteLocalVideo(true);
            mTutorRtcEngine.muteLocalAudio(true);
            mTutorRtcEngine.leaveRoom();
            // 是否强行结束 destory
            if (force) {
                mTutorRtcEngine.destory();
                mTutorRtcEngine = null;
            } else {
                // 审核模式 不结束
                if (isAudit) {
                    return;
                }
                // 如果是需要审核 不结束
                if (mRtcAuditStatusListener != null
                        && mRtcAuditStatusListener.getAuditStatus()) {
                    return;
                }
                mTutorRtcEngine.destory();
                mTutorRtcEngine = null;
            }
        }
    }

    /**
     * Pausing is a non-forced teardown, so in audit state the engine survives; isPause is set only
     * if an engine existed.
     */
    public void pauseRtcPlayer() {
        RrcPlayLog.log("暂停rtc 播放");
        if (mRtcEngine != null) {
            isPause = true;
            destoryRtcPlayer(false);
        }
    }

    public void reStart() {
        RrcPlayLog.log("重新开始rtc 播放 ");
        // Rebuilds the session from the stored token, uids and pre-play listener. The join flags
        // are reset because rejoining fires the join callbacks again.
        if (isPause) {
            isPause = false;
            audioTeacherJoined = false;
            videoTeacherJoined = false;
            initPlay(mToken);
            prePlay(mVideoTeacherId, mAudioTeacherId, mPrePlayEventListener);
        }
    }

    public void setPlayEventListener(RtcPlayEventListener playEventListener) {
        this.mPlayEventListener = playEventListener;
    }

    public void addEtcEngineEventListener(String key, RtcPlayerEngineEventListener engineEventListener) {
        mRtcEngineListeners.put(key, engineEventListener);
    }

    public void removeRtcEngineEventListener(String key) {
        mRtcEngineListeners.remove(key);
    }

    /**
     * Each dispatch helper walks the concurrent map's values; the size check only skips creating
     * an iterator when no listener is registered.
     */
    private void onRtcEngineOnceLastMileQuality(int netWork) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().onOnceLastMileQuality(netWork);
            }
        }
    }

    /**
     * Like the other dispatch helpers, this calls keyed listeners on whatever thread delivered the
     * engine callback.
     */
    private void dispatchRemoteUserJoinWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().remoteUserJoinWitnUid(uid);
            }
        }
    }


    private void dispatchOfflineOfUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().didOfflineOfUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstVideoRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().remotefirstVideoRecvWithUid(uid);
            }
        }
    }

    private void dispatchRemoteFirstAudioRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().remotefirstAudioRecvWithUid(uid);
            }
        }
    }

    private void dispatchDidAudioMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().didAudioMuted(uid, muted);
            }
        }
    }

    private void dispatchDidVideoMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().didVideoMuted(uid, muted);
            }
        }
    }

    private void dispatchRemoteVideoStateChanged(long uid, int state) {
        if (mRtcEngineListeners.size() > 0) {
            Iterator<RtcPlayerEngineEventListener> iterator = mRtcEngineListeners.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().onRemoteVideoStateChanged(uid, state);
            }
        }
    }

    /**
     * Only mutes or unmutes the local streams; the enableLocalVideo and enableLocalAudio settings
     * from prePlay are left unchanged.
     */
    public void enableLocalStream(boolean enable) {
        if (mRtcEngine != null) {
            XesLog.d(TAG, "关闭rtc推流");
            mRtcEngine.muteLocalVideo(!enable);
            mRtcEngine.muteLocalAudio(!enable);
        }
    }

    /**
     * 是否加入房间
     */
    @Override
    public boolean videoTeacherIsJoined() {
        XesLog.d(TAG, "安卓手机 是否已经加入房间 ：" + videoTeacherJoined);
        return videoTeacherJoined;
    }

    public boolean audioTeacherIsJoined() {
        XesLog.d(TAG, "pad 是否已经加入房间 ：" + audioTeacherJoined);
        return audioTeacherJoined;
    }

    /**
     * True after any initPlay call, including one whose engine failed to initialise.
     */
    public boolean inited() {
        return isInit;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Returns 1 until the probe from prePlay reports.
     */
    public int getOnceLastMileQuality() {
        return mNetworkQuality;
    }

    /**
     * Observers added here are dropped by destoryRtcPlayer's clearObservers and must be added
     * again after a restart.
     */
    public void addRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        mObserverDispatcher.addObserver(observer);
    }

    public void removeRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        mObserverDispatcher.removeObserver(observer);
    }


    /**
     * A single instance, registered again on each successful initPlay.
     */
    private final ChangeEngineNotify mChangeEngineNotify = new ChangeEngineNotify();


    /**
     * Reacts to the engine's change notification by showing the reconnect dialog.
     */
    private class ChangeEngineNotify extends RTCEngine.RtcEngineEventObserver {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();

        }
    }

    public void setRtcAuditStatusListener(RtcAuditStatusListener listener) {
        mRtcAuditStatusListener = listener;
    }

    public void showChangeDialog() {
        // mContext must be an Activity, because the confirm button casts it in order to finish it;
        // the dialog also takes the Application from it.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                (Application) mContext.getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
        confirmAlertDialog.showDialog(false, false);
    }

    @Override
    public RTCChannel getSubChannel() {
        return null;
    }
}
