/*
 * Plays a remote teacher's audio and video from an RTC room as an abstract base. Subclasses supply
 * the room tag and decide which uids count as the video teacher and the audio teacher. The
 * expected order is initPlay, which gets the room from the bridge and attaches the event adapter,
 * then prePlay, which stores the teacher ids and joins, then startPlay. pauseRtcPlayer tears the
 * room down, and reStart runs initPlay and prePlay again with the saved token, ids and listener.
 * Engine callbacks reach mRtcEventListener, which updates the joined flags, volume and network
 * quality, forwards events to the keyed listener map and the play listener, and posts view and UI
 * work to the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.content.Context;
import android.view.SurfaceView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.IRtcBridgeProvider;
import com.evrirex.base.live.rtc.constants.ErrorCode;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcAudioTrace;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.RtcView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subclasses must implement getRtcTag, isTargeUser, onRenderViewCreated and playerSuccess. In the
 * event adapter, isTargeUser decides what happens on join, first audio, first video and offline
 * events, so a uid that matches neither type is only forwarded to the map listeners.
 */
public abstract class BaseRtcPlayer {
    /** 日志标签 */
    protected static final String TAG = "SimpleBusinessPlayLog";
    /** apaas RTC服务代理 */
    protected IRtcBridgeProvider iRtcBridgeProvider;
    /** apaas RTC RTCRoom引用 */
    protected IRtcRoom iRtcRoom;
    /** apaas RTC auth信息 */
    private String mToken;
    /** 远端视频渲染视图 */
    protected SurfaceView mRendererView;
    /** 是否已暂停 */
    private boolean isPause = false;
    /** 目标用户类型：视频、音频 */
    public static final int TYPE_VIDEO = 1, TYPE_AUDIO = 2;

    /** 视频老师的ID */
    protected long mVideoTeacherId;
    /** 音频老师的Id */
    protected long mAudioTeacherId;
    /** 音频老师是否加入超级课频道 */
    protected boolean audioTeacherJoined = false;
    /** 视频老师是否加入超级课堂频道 */
    protected boolean videoTeacherJoined = false;
    /** 老师连接是否中断，默认为 false */
    protected boolean teacherConnectionLeve = false;
    /** Rtc 播放事件监听器 */
    protected RtcPlayEventListener mPlayEventListener;
    /** 预初始化事件监听器 */
    protected RtcPlayPrePlayEventListener mPrePlayEventListener;
    /** RtcView */
    protected RtcView[] rtcViews;

    /** 教师ID */
    protected long teacherId;

    protected Context mContext;
    /**
     * Supplies room data, the RTC bridge and the logger. The constructor reads it before anything
     * else, so it must not be null.
     */
    protected ILiveRoomProvider mLiveRoomProvider;
    /** RTC播放器 RTC 事件回调监听器列表 */
    private final Map<String, RtcPlayerEngineEventListener> mRtcEngineListeners = new ConcurrentHashMap<>();
    /** 是否初始化了 RTC */
    private boolean isInit = false;
    /** 当前音量大小 */
    private int mCurrentVolume = 100;
    /** 当前网络质量（RTC_LASTMILE_QUALITY 的序号），默认 1 */
    private int mNetworkQuality = 1;
    /** 调试日志 */
    protected DLLoggerToDebug mDebugLog;
    /** Stream 的数据回调监听器 */
    private IStreamMessageListener mStreamMessageListener;

    /** 监听事件分发 */
    private final RtcEventObserverDispatcher mObserverDispatcher = new RtcEventObserverDispatcher();

    /**
     * teacherId is resolved here and again in initPlay, so if the room data (for example the
     * accompany flag) changes before the room is created, initPlay picks up the new id.
     */
    public BaseRtcPlayer(Context context, ILiveRoomProvider liveRoomProvider) {
        this.mContext = context;
        this.mLiveRoomProvider = liveRoomProvider;
        teacherId = getTeacherId();
        this.mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), TAG);
        mDebugLog.d("BaseRtcPlayer:teacherId=" + teacherId);
    }

    /** 获取教师ID */
    private long getTeacherId() {
        //陪伴模式下取班主任ID，否则取老师ID
        return mLiveRoomProvider.getDataStorage().getRoomData().isAccompany() ?
                XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getCounselorInfo().getId(), 0L) :
                XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getTeacherInfo().getId(), 0L);
    }

    public void setRtcViews(RtcView[] rtcViews) {
        this.rtcViews = rtcViews;
    }

    /**
     * Returns the id resolved from room data, not the videoTeacherId passed to prePlay. The
     * renderer view is obtained for this id.
     */
    protected long getVideoTeacherId() {
        return teacherId;
    }

    /**
     * Passed to the bridge's getRoom together with the token when initPlay creates the room.
     */
    abstract String getRtcTag();

    /** 目标用户信息进行比较（用户id、是否为视频：TYPE_VIDEO、TYPE_AUDIO） */
    public abstract boolean isTargeUser(int type, long uid);

    /**
     * Must run before prePlay, because prePlay only joins when iRtcRoom is non-null. The token is
     * kept so reStart can call this again after a pause. No shown code sets isInit back to false,
     * including destoryRtcPlayer.
     */
    public void initPlay(String token) {
        //保存 token 并初始化 RTC 房间
        this.mToken = token;
        this.iRtcBridgeProvider = mLiveRoomProvider.getRtcBridge();
        teacherId = getTeacherId();
        mDebugLog.d("initPlay:teacherId=" + teacherId);
        // These room callbacks only log. Join failures are handled in prePlay from joinRoom's
        // return value.
        this.iRtcRoom = iRtcBridgeProvider.getRoom(getRtcTag(), mToken, new RoomListener() {
            @Override
            public void onRoomCreate() {
                RrcPlayLog.log("onRoomCreate");
            }

            @Override
            public void onJoinRoom(int roomid) {
                RrcPlayLog.log("onJoinRoom:roomId=" + roomid);
            }

            @Override
            public void onError(int code, String errMsg) {
                RrcPlayLog.log("onError:code=" + code + ",errMsg=" + errMsg);
            }
        });
        // The adapter attached here is the only path by which engine callbacks change the joined
        // flags, volume, network quality or listener dispatches.
        iRtcRoom.setEventListener(mRtcEventListener);
        isInit = true;
    }

    /**
     * Stores the listener and both ids before joining, so reStart can replay them even if this
     * join fails. Any non-zero joinRoom result counts as failure. With a null listener, a failed
     * join keeps the room and reports nothing.
     */
    public void prePlay(final long videoTeacherId, final long audioTeacherId, final RtcPlayPrePlayEventListener listener) {
        mPrePlayEventListener = listener;
        RrcPlayLog.log("准备rtc 播放 videoTeacherId :" + videoTeacherId + "  audioTeacherId:" + audioTeacherId);
        this.mAudioTeacherId = audioTeacherId;
        this.mVideoTeacherId = videoTeacherId;
        if (iRtcRoom != null) {
            RrcPlayLog.log("设置为观众身份 ");
            int ret = iRtcRoom.joinRoom();
            if (ret != 0) {
                if (listener != null) {
                    // Releasing and dropping the room makes later calls that check for null, such as
                    // startPlay and setVolume, do nothing. A room that another module already joined
                    // (CODE_ROOM_EXISTED) is that module's, so it is only dropped.
                    if (ret != ErrorCode.CODE_ROOM_EXISTED) {
                        iRtcRoom.leaveRoom();
                        iRtcRoom.destroy();
                    }
                    iRtcRoom = null;
                    RrcPlayLog.log("学生加入房间失败 state = " + ret);
                    // onInitChannelError is posted to the main thread and runs after the room
                    // reference has already been cleared.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitChannelError();
                        }
                    });
                }
            } else {
                RrcPlayLog.log("学生加入房间成功");
            }

        }
    }

    /**
     * Starts no stream itself. It only reports success to the play listener when a room exists, so
     * after a failed prePlay has cleared the room no callback is made.
     */
    public void startPlay() {
        RrcPlayLog.log("开始播放");
        if (iRtcRoom != null) {
            RrcPlayLog.log("播放成功");
            if (mPlayEventListener != null) {
                mPlayEventListener.onVideoPlaySuceess();
            }
        }
    }


    /** 设置音量 */
    public void setVolume(int volume) {
        // Targets mAudioTeacherId, which stays 0 until prePlay sets it.
        this.setVolume(volume, mAudioTeacherId);
    }

    public void setVolumeTeacherId(int volume) {
        // Targets the teacher id taken from room data rather than the audio teacher passed to
        // prePlay.
        this.setVolume(volume, teacherId);
    }

    /**
     * Clamps the volume to 0..100 (150 becomes 100, -5 becomes 0) and remembers the clamped value,
     * so remotefirstAudioRecvWithUid can apply it again when the audio teacher's first frame
     * arrives. With no room, nothing is stored or applied.
     */
    public void setVolume(int volume, long teacherId) {
        RrcPlayLog.log("设置声音： volume: " + volume + ",teacherId=" + teacherId);
        mDebugLog.d("setVolume:teacherId=" + teacherId + ",volume=" + volume);
        if (iRtcRoom != null) {
            if (volume > 100) volume = 100;
            volume = Math.max(0, volume);
            mCurrentVolume = volume;
            //需要注意设置的是老师音量
            iRtcRoom.setRemoteVolume(teacherId, volume);
        }
    }

    /**
     * Returns 0 when the audio teacher id is 0 or negative, when there is no room, or before
     * initPlay. Otherwise it returns the room's timestamp for that uid, with the id cast to int
     * for the call.
     */
    public long getAudioTeacherSEI() {
        long sei = 0;
        long audioTeacherId = mAudioTeacherId;
        if (audioTeacherId <= 0) {
            return sei;
        }
        if (iRtcRoom != null && isInit) {
            sei = iRtcRoom.getTimestamp((int) audioTeacherId);
        }
        return sei;
    }

    /** 销毁 RTC 引擎 */
    public void destoryRtcPlayer() {
        RrcPlayLog.log("销毁rtc 引擎： ");
        if (isInit) {
            if (iRtcRoom != null) {

                // Leaves before destroying, the same order prePlay uses after a failed join.
                iRtcRoom.leaveRoom();
                iRtcRoom.destroy();
                mObserverDispatcher.clearObservers();
                iRtcRoom = null;
            }
        }
    }

    /**
     * isPause is set only when a live room is torn down, so reStart does nothing after a pause
     * that found no room.
     */
    public void pauseRtcPlayer() {
        RrcPlayLog.log("暂停rtc 播放");
        if (!isInit) {
            return;
        }
        if (iRtcRoom != null) {
            isPause = true;
            destoryRtcPlayer();
        }
    }

    /**
     * Clears both joined flags because the new room reports joins again, then repeats initPlay and
     * prePlay with the saved token, ids and pre-play listener.
     */
    public void reStart() {
        RrcPlayLog.log("重新开始rtc 播放 ");
        if (isPause) {
            isPause = false;
            audioTeacherJoined = false;
            videoTeacherJoined = false;
            initPlay(mToken);
            prePlay(mVideoTeacherId, mAudioTeacherId, mPrePlayEventListener);
        }
    }

    public abstract void onRenderViewCreated(SurfaceView mRendererView, ConstraintLayout.LayoutParams layoutParams);

    public abstract boolean playerSuccess();

    /**
     * 设置监听器
     */
    public void setPlayEventListener(RtcPlayEventListener listener) {
        this.mPlayEventListener = listener;
    }

    /** 添加 RTC 事件回调监听器 */
    public void addEtcEngineEventListener(String id, RtcPlayerEngineEventListener rtcPlayerEngineEventListener) {
        // Keyed by id, so adding under an existing id replaces the earlier listener. The map
        // rejects a null id or listener with a NullPointerException. Being concurrent, it can be
        // iterated by engine callbacks while listeners are added or removed.
        mRtcEngineListeners.put(id, rtcPlayerEngineEventListener);
    }

    /** 移除 RTC 事件回调监听器 */
    public void removeRtcEngineEventListener(String id) {
        mRtcEngineListeners.remove(id);
    }

    /** RTC 网络状态回调 */
    private void onRtcEngineOnceLastMileQuality(int quality) {
        // Each dispatch method below runs on the thread that delivered the engine callback, not
        // the main thread. Listeners are reached in the map's iteration order, which is not the
        // order they were added.
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.onOnceLastMileQuality(quality);
            }
        }
    }

    /** RTC 远端用户加入回调 */
    private void dispatchRemoteUserJoinWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remoteUserJoinWitnUid(uid);
            }
        }
    }

    /** RTC 远端用户离线回调 */
    private void dispatchOfflineOfUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didOfflineOfUid(uid);
            }
        }
    }

    /** RTC 远端视频接收首帧回调 */
    private void dispatchRemoteFirstVideoRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstVideoRecvWithUid(uid);
            }
        }
    }

    /** RTC 远端音频接收首帧回调 */
    private void dispatchRemoteFirstAudioRecvWithUid(long uid) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.remotefirstAudioRecvWithUid(uid);
            }
        }
    }

    /** RTC 音频停止时回调 */
    private void dispatchDidAudioMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didAudioMuted(uid, muted);
            }
        }
    }

    /** RTC 视频停止时回调 */
    private void dispatchDidVideoMuted(long uid, boolean muted) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.didVideoMuted(uid, muted);
            }
        }
    }

    /** 远端流状态改变的回调 */
    private void dispatchRemoteVideoStateChanged(long uid, int state) {
        if (mRtcEngineListeners.size() > 0) {
            for (RtcPlayerEngineEventListener listener : mRtcEngineListeners.values()) {
                listener.onRemoteVideoStateChanged(uid, state);
            }
        }
    }

    /**
     * Switches local video and audio capture together through the room. The call is ignored when
     * there is no room.
     */
    public void enableLocalStream(boolean enable) {
        if (iRtcRoom != null) {
            XesLog.d(TAG, "关闭rtc推流");
            iRtcRoom.enableVideoCapture(enable);
            iRtcRoom.enableAudioCapture(enable);
        }
    }

    public boolean videoTeacherIsJoined() {
        XesLog.d(TAG, "安卓手机 是否已经加入房间 ：" + videoTeacherJoined);
        // True from the video teacher's join until that uid goes offline or reStart runs. A
        // reconnect can also set it while teacherConnectionLeve is set.
        return videoTeacherJoined;
    }

    /** 是否初始化了 RTC */
    public boolean inited() {
        return isInit;
    }

    public boolean isPause() {
        return isPause;
    }


    /**
     * @return 最后一公里网络质量（RTC_LASTMILE_QUALITY 的序号），未收到回调时为 1
     */
    public int getOnceLastMileQuality() {
        return mNetworkQuality;
    }

    /** 连接状态改变回调，子类可重写 */
    protected void connectionChanged(RTCConnectionStateType state, String reason) {

    }

    /** 添加引擎监听 */
    public void addRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        mObserverDispatcher.addObserver(observer);
    }

    /** 移除引擎监听 */
    public void removeRtcEngineEventObserver(RTCEngine.RtcEngineEventObserver observer) {
        mObserverDispatcher.removeObserver(observer);
    }

    /** 设置 Stream 的数据回调监听器 */
    public void setStreamMessageListener(IStreamMessageListener listener) {
        this.mStreamMessageListener = listener;
    }

    /** Apaas RTC 事件回调 */
    protected RtcEventListenerAdapter mRtcEventListener = new RtcEventListenerAdapter() {

        @Override
        public void localUserJoindWithUid(long uid) {
            RrcPlayLog.log("localUserJoindWithUid:uid=" + uid);
            mDebugLog.d("localUserJoindWithUid:uid=" + uid);
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            // Map listeners hear every join before any check on who joined.
            dispatchRemoteUserJoinWithUid(uid);
            mDebugLog.d("remoteUserJoinWitnUid:uid=" + uid);
            if (isTargeUser(TYPE_VIDEO, uid)) {
                //视频 老师已经加入房间
                videoTeacherJoined = true;
                RrcPlayLog.log("视频老师加入房间： uid:" + uid);
                // The renderer is obtained on the main thread. The room is checked again because a
                // pause or destroy may have cleared it before this task runs.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iRtcRoom == null) {
                            return;
                        }
                        // 设置远端播放视图
                        mRendererView = iRtcRoom.obtainRendererView(getVideoTeacherId());
                        if (mRendererView != null) {
                            // false keeps the surface behind the window, so views in the layout
                            // can draw over the video.
                            mRendererView.setZOrderOnTop(false);
                            if (mPrePlayEventListener != null) {
                                mPrePlayEventListener.onRenderViewCreated(mRendererView);
                            }
                        } else if (mPlayEventListener != null) {
                            // A null view is reported to the play listener as a play failure. The
                            // pre-play listener is told nothing.
                            mPlayEventListener.onPlayFaild();
                        }

                        MediaControllerEventBridge.swFlowVisible(getClass(), false);
                    }
                });
            } else if (isTargeUser(TYPE_AUDIO, uid)) {
                RrcPlayLog.log("音频老师加入房间： uid:" + uid);
                //音频老师加入房间
                audioTeacherJoined = true;
                // The audio flag is set on the engine thread, but the listener is notified on the
                // main thread.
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

        @Override
        public void remotefirstVideoRecvWithUid(final long uid) {
            RrcPlayLog.log("收到首帧视频： uid:" + uid);
            // The target check runs inside the posted task, while the map listeners are told right
            // away on the callback thread, so they can hear of the frame before the play listener
            // does.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isTargeUser(TYPE_VIDEO, uid)) {
                        if (mPlayEventListener != null) {
                            mPlayEventListener.onRemotefirstVideoRecvWithUid();
                        }
                    }
                }
            });
            dispatchRemoteFirstVideoRecvWithUid(uid);
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            super.remotefirstAudioRecvWithUid(uid);
            RrcPlayLog.log("收到首帧音频： uid:" + uid);
            // Applies the last clamped volume, which is 100 unless setVolume changed it. A volume
            // of 30 chosen before any audio arrived is set on this uid once its first frame comes.
            if (isTargeUser(TYPE_AUDIO, uid)) {
                if (iRtcRoom != null) {
                    iRtcRoom.setRemoteVolume(uid, mCurrentVolume);
                }
            }
            dispatchRemoteFirstAudioRecvWithUid(uid);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
            RrcPlayLog.log("rtc  connectionChangedToState ：" + state + " , reason = " + reason);
            if (RTCConnectionStateType.RTCConnectionStateTypeConnected.equals(state)) {
                RrcPlayLog.log("rtc  连接建立：teacherConnectionLeve=" + teacherConnectionLeve);
                // After a connection drop, reconnecting marks the video teacher as joined again
                // without a new join callback.
                if (teacherConnectionLeve) {
                    teacherConnectionLeve = false;
                    videoTeacherJoined = true;
                }

                if (mPlayEventListener != null) {
                    // onRtcConnected is posted, while onConnectionChangedToState below is called
                    // directly, so the latter can run first.
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPlayEventListener.onRtcConnected();
                        }
                    });
                }
            } else if (RTCConnectionStateType.RTCConnectionStateTypeDisconnected.equals(state)) {
                RrcPlayLog.log("rtc  断开连接");
                // Disconnected, reconnecting and any other state that is not connected all reach
                // the connectionChanged hook. Only the log text differs.
                BaseRtcPlayer.this.connectionChanged(state, reason);
            } else if (RTCConnectionStateType.RTCConnectionStateTypeReconnecting.equals(state)) {
                RrcPlayLog.log("rtc  重连");
                BaseRtcPlayer.this.connectionChanged(state, reason);
            } else {
                BaseRtcPlayer.this.connectionChanged(state, reason);
            }

            // Called on the engine thread for every state, including connected.
            if (mPlayEventListener != null) {
                mPlayEventListener.onConnectionChangedToState(state, reason);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            dispatchOfflineOfUid(uid);
            mDebugLog.d("didOfflineOfUid:uid=" + uid + ",lis=" + mPlayEventListener);
            // Audio is checked before video, so a uid that matches both types only updates the
            // audio state.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isTargeUser(TYPE_AUDIO, uid)) {
                        teacherConnectionLeve = false;
                        RrcPlayLog.log("音频老师离开房间 uid： " + uid);
                        audioTeacherJoined = false;
                        if (mPlayEventListener != null) {
                            mPlayEventListener.onPadTeacherleaveRoom();
                        }
                    } else if (isTargeUser(TYPE_VIDEO, uid)) {
                        teacherConnectionLeve = false;
                        RrcPlayLog.log("视频老师离开房间 uid： " + uid);
                        if (mPlayEventListener != null) {
                            mPlayEventListener.onVideoTeacherLeveRoom();
                        }
                        // Cleared after the listener runs, so inside onVideoTeacherLeveRoom
                        // videoTeacherIsJoined still returns true.
                        videoTeacherJoined = false;
                    }
                }
            });

        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
            // Stores the enum's ordinal, so the first RTC_LASTMILE_QUALITY constant becomes 0. The
            // value is 1 until the first result arrives. The probe test is switched off whenever a
            // result comes in.
            mNetworkQuality = quality.ordinal();
            if (iRtcRoom != null) {
                iRtcRoom.disableLastmileProbeTest();
            }
            onRtcEngineOnceLastMileQuality(quality.ordinal());
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
            // Mute changes go only to the map listeners, not to the play listener.
            dispatchDidAudioMuted(uid, muted);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
            dispatchDidVideoMuted(uid, muted);
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            // Video state changes go to both the map listeners and the play listener.
            dispatchRemoteVideoStateChanged(uid, state);
            if (mPlayEventListener != null) {
                mPlayEventListener.onRemoteVideoStateChanged(uid, state);
            }
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            super.reportAudioVolumeOfSpeaker(uid, volume);
            // Speaker volume reports go only to the play listener, not to the map listeners.
            if (mPlayEventListener != null) {
                mPlayEventListener.reportAudioVolumeOfSpeaker(uid, volume);
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            super.didOccurError(errorCode);
            RrcPlayLog.log(String.format("RtcPlay RTCEngine didOccurError[%s]", errorCode));
            // Only the audio track overflow error is traced through RtcAudioTrace. Token errors
            // and all other codes end with the log line above.
            if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == errorCode ||
                    RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == errorCode) {
                //token 相关错误这里不处理
            } else if (RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == errorCode) {
                RrcPlayLog.log("RTCEngine [RtcPlay] AudioTrack init error 1109");
                RtcAudioTrace.audioTrackErr(mLiveRoomProvider, errorCode, "BaseRtcPlayer");
            }
        }

        @Override
        public void onStreamMessage(long streamId, byte[] messageData) {
            super.onStreamMessage(streamId, messageData);
            // Messages pass unchanged to a single listener. A later setStreamMessageListener call
            // replaces the earlier one, and a null listener drops messages.
            if (mStreamMessageListener != null) {
                mStreamMessageListener.onStreamMessage(streamId, messageData);
            }
        }
    };
}
