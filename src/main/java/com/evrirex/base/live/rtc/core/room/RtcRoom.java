/*
 * Wraps one RTC engine room handle so callers can initialise, join, leave and destroy it, and
 * switch local and remote audio and video by student id. A RoomState kept in RoomInfo guards the
 * call order: joinRoom initialises from the token while still DEFAULT, marks CONNECTING, then
 * settles the state from the engine's return code. Device sharing across rooms goes through the
 * bridge: this room adds or removes its tag as a video or audio occupier, and per-user status
 * objects read from the bridge decide whether a stream is really opened or muted. Engine callbacks
 * come back through the event handler and its observer, and results and errors go out through the
 * room listener handler.
 */
package com.evrirex.base.live.rtc.core.room;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.live.rtc.constants.ErrorCode;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.core.wrapper.IRoomImpl;
import com.evrirex.base.live.rtc.listener.DefaultStatusObserver;
import com.evrirex.base.live.rtc.listener.RtcEventHandler;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.BaseStrategy;
import com.evrirex.base.live.rtc.strategy.ContentInspectConfiguration;
import com.evrirex.base.live.rtc.strategy.ContentInspectExtraConfiguration;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.base.live.rtc.strategy.RemoteBehavior;
import com.evrirex.base.live.rtc.strategy.VideoConfiguration;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.XesEnvironmentUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * T is the per-user status type; tClass lets the bridge return statuses of that type and lets
 * getInstanceOfT build one by reflection.
 */
public class RtcRoom<T extends UserRTCStatus> extends RtcEventListenerAdapter implements IRtcRoom {
    /**
     * Keys this room's user statuses in the bridge and names the room as a device occupier; an
     * empty tag skips all occupier bookkeeping.
     */
    private String tag;
    /**
     * Used to initialise the engine and as the destination channel name in media relay; joinRoom
     * reports an argument error when it is empty.
     */
    private String token;
    private Context mContext;
    private RoomInfo mRoomInfo;
    /**
     * Every media call is delegated here; the field is final, so it stays usable after leaveRoom
     * and is released only in destroy.
     */
    private final IRoomImpl impl;
    private RtcBridge rtcBridge;
    private RoomListenerHandler mRoomListenerHandler;
    private RtcEventHandler mRtcEventHandler;
    private RtcEventListenerAdapter mListener;
    /**
     * Starts as DefaultStrategy so initWithToken applies a configuration even if setStrategy was
     * never called.
     */
    private BaseStrategy mStrategy = new DefaultStrategy();
    private Map<Long, T> userRTCStatusMap = new ConcurrentHashMap<>();
    /**
     * One renderer view per student id, filled by obtainRendererView so repeat requests get the
     * same view.
     */
    private Map<Long, SurfaceView> surfaceCache = new ConcurrentHashMap<>();
    // multi local surface
    private ArrayList<LocalVideoStatus> localVideoStatuses = new ArrayList<LocalVideoStatus>();
    private Class<T> tClass;
    /**
     * When true, opening local media also needs a non-zero saved user state, and closing falls
     * back to that saved state; false makes open requests act directly.
     */
    boolean saveState = true;
    private ILiveRoomProvider liveRoomProvider;
    private DefaultStatusObserver statusObserver;
    /**
     * Local user's id, 0 when the user info id is not numeric; used by setupVideo and to read the
     * local user's saved state.
     */
    private long myStuId;

    /**
     * Wires the event path: the handler gets a DefaultStatusObserver bound to this room and its
     * engine listener is installed on impl. liveRoomProvider and roomEventHandler are dereferenced
     * here, so both must be non-null.
     */
    public RtcRoom(String tag, String token, @NonNull IRoomImpl roomImpl, @NonNull RtcBridge bridge,
                   ILiveRoomProvider liveRoomProvider, RtcEventHandler roomEventHandler, Class<T> clz,
                   RoomListener roomListener) {
        this.tag = tag;
        this.token = token;
        this.impl = roomImpl;
        this.rtcBridge = bridge;
        mRoomListenerHandler = new RoomListenerHandler();
        mRtcEventHandler = roomEventHandler;
        this.liveRoomProvider = liveRoomProvider;
        this.tClass = clz;

        mRoomListenerHandler.addListener(roomListener);

        statusObserver = new DefaultStatusObserver(this);
        roomEventHandler.setObserver(statusObserver);
        impl.setRtcEngineEventListener(roomEventHandler.rtcEngineEventListener);
        mRoomInfo = new RoomInfo();
        mRoomInfo.setUserInfo(liveRoomProvider.getDataStorage().getUserInfo());

        myStuId = XesConvertUtils.tryParseLong(liveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
    }

    public String getTag() {
        return tag;
    }

    /**
     * Rebinds this object to another tag and token, refused with OverlayExistingRoomException
     * while JOINED or CONNECTING. The listener is added next to existing ones, unlike
     * addRoomListener, which clears them first.
     */
    @Deprecated
    public void setToken(String tag, String token, RoomListener listener) {
        if (RoomState.JOINED.equals(mRoomInfo.getRoomState()) || RoomState.CONNECTING.equals(mRoomInfo.getRoomState())) {
            throw new OverlayExistingRoomException("Do not overlay token while room is stated join, Use rtcBridge" +
                    ".getRoom()");
        }
        this.tag = tag;
        this.token = token;
        mRoomListenerHandler.addListener(listener);
        mRtcEventHandler.setTag(tag);
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores context and strategy and pushes the strategy into the engine at once; a null strategy
     * is stored but nothing is applied. initWithToken calls this again with the stored values
     * after engine init.
     */
    @Override
    public IRtcRoom setStrategy(Context context, BaseStrategy strategy) {
        mContext = context;
        mStrategy = strategy;
        if (mStrategy != null) {
            setupStrategy(context, strategy);
        }
        return this;
    }

    private void setupStrategy(Context context, BaseStrategy strategy) {
        // Encoder size, frame rate, bitrate and orientation come straight from the strategy's
        // video configuration.
        VideoConfiguration configuration = strategy.getVideoConfiguration();
        impl.setVideoEncoderConfiguration(configuration.getWidth(), configuration.getHeight(), configuration.getFps
                (), configuration.getBitrate(), configuration.getOrientationMode());
        RTCEngine.RTCAudioMode audioMode = strategy.getAudioConfiguration().getAudioMode();
        impl.setAudioMode(audioMode);
        // Engine params go as a JSON string where only the bitrate is spliced in; a bitrate of 48
        // maps che.audio.codec.bitrate to 48.
        impl.setParams("{\"che.audio.codec.name\": \"OPUSFB\"," +
                "\"che.audio.codec.bitrate\": " + strategy.getAudioConfiguration().getAudioBitrate() + "}");
        // Both content inspection settings are optional; a null configuration leaves the engine
        // untouched.
        if (strategy.getContentInspectConfiguration() != null) {
            ContentInspectConfiguration configuration1 = strategy.getContentInspectConfiguration();
            impl.enableContentInspect(configuration1.isEnable(), configuration1.getTimeInterval());
        }

        if (strategy.getContentInspectExtraConfiguration() != null) {
            ContentInspectExtraConfiguration configuration1 = strategy.getContentInspectExtraConfiguration();
            impl.contentInspectExtra(configuration1.getArguments(), configuration1.getModes());
        }

        int audioBitrate = strategy.getAudioConfiguration().getAudioBitrate();
        // Passes the strategy's audio bitrate with a channel count of 1.
        int channels = 1;
        impl.setRecordingAudioParameters(audioBitrate, channels);

        strategy.getLocalBehavior();

        RemoteBehavior remoteBehavior = strategy.getRemoteBehavior();
        // Remote behaviour sets the engine's default mute for all remote audio and video.
        impl.setDefaultMuteAllRemoteAudioStreams(remoteBehavior.isMutePullAudio());
        impl.setDefaultMuteAllRemoteVideoStreams(remoteBehavior.isMutePullVideo());

        // Without a context no engine log file is set; each call creates a new file in rtclog
        // named by the current epoch milliseconds plus .txt.
        if (context != null) {
            File cacheFile = geCacheFile(context, "rtclog");
            File logFile = new File(cacheFile, System.currentTimeMillis() + ".txt");
            String logPath = logFile.getPath();
            impl.setRtcEngineLog(logPath, RTCEngine.RTCEngineLogLevel.RTCENGINE_LOG_FILTER_INFO);
        }
    }

    /**
     * Picks a directory in order: a subfolder of the external cache dir, or the internal cache if
     * it cannot be created; with no external cache dir, a folder on mounted external storage, else
     * the internal cache. An exception reading the external cache dir is reported and treated as
     * absent. Only the first branch calls mkdirs, so a returned fallback path may not exist yet.
     */
    public static File getCacheDir(Context context, String name) {
        File file = null;
        //获取外存目录 EXTERNAL STORAGE
        File externalCacheDir = null;
        try {
            externalCacheDir = context.getExternalCacheDir();
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        if (externalCacheDir != null) {
            file = new File(externalCacheDir, name);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    String external = "External=" + file;
                    file = new File(context.getCacheDir(), name);
                }
            }
        } else {
            String status = XesEnvironmentUtils.getExternalStorageState();
            String stuatus = "status=" + status;
            // Mounted external storage gets the named folder under a fixed parentsmeeting folder.
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                file = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/" + name);
            } else {
                file = new File(context.getCacheDir(), name);
            }
        }
        return file;
    }

    /**
     * 取缓存目录
     */
    @Deprecated
    public static File geCacheFile(Context context, String name) {
        return getCacheDir(context, name);
    }

    @Override
    public void setActive(boolean active) {
        mRoomInfo.setActive(active);
    }

    /**
     * 监听房间，内部原来的监听不移除，重复监听问题由使用者自己控制
     *
     * @param eventListener
     */
    public void setEventListener(RtcEventListenerAdapter eventListener) {
        // Only the last listener is remembered, and destroy removes just that one from the
        // handler.
        mListener = eventListener;
        if (mRtcEventHandler != null) {
            mRtcEventHandler.addEventHandler(eventListener);
        }
    }


    public void removeEventListener(RtcEventListenerAdapter listenerAdapter) {
        if (mRtcEventHandler != null && listenerAdapter != null) {
            mRtcEventHandler.removeEventHandler(listenerAdapter);
        }
    }

    public void addRoomListener(RoomListener roomListener) {
        // Clears the handler before adding, so the constructor's listener and any earlier ones no
        // longer get callbacks.
        mRoomListenerHandler.removeAll();
        mRoomListenerHandler.addListener(roomListener);
    }

    /**
     * Allowed only from DEFAULT; in any other state it reports ERROR_INIT_WITH_TOKEN_FAIL with the
     * current state in the message and returns that code without touching the engine.
     */
    public int initWithToken() {
        if (RoomState.DEFAULT.equals(mRoomInfo.getRoomState())) {
            return initWithToken(token);
        } else {
            onRoomError(ErrorCode.ERROR_INIT_WITH_TOKEN_FAIL, "initWithToken Error, last state: " + mRoomInfo.getRoomState());
            return ErrorCode.ERROR_INIT_WITH_TOKEN_FAIL;
        }
    }

    public void enableSaveState(boolean enable) {
        saveState = enable;
    }

    /**
     * The strategy is applied after engine init, and the state becomes INIT_OVER even when init
     * returns non-zero, so joinRoom's DEFAULT check will not call it again; the error code goes
     * out through onRoomError.
     */
    private int initWithToken(String token) {
        int ret = impl.initWithToken(token);
        setStrategy(mContext, mStrategy);
        mRoomInfo.setRoomState(RoomState.INIT_OVER);
        if (ret != 0) {
            onRoomError(ret, "initWithToken Error");
        }
        return ret;
    }

    /**
     * Acts only for the local user; push false takes the highLocalPush path, which mutes local
     * video but keeps this room's video occupancy. Non-positive and remote ids are ignored.
     */
    public void enablePushOnly(long remoteStuId, boolean push) {
        if (remoteStuId <= 0) {
            return;
        }
        if (isLocalUser(remoteStuId)) {
            handleLocalVideo(push, true);
        }
    }

    /**
     * Local id goes through occupancy-aware local handling, any other positive id through remote
     * mute; non-positive ids are ignored.
     */
    public void enableVideoNetStream(long remoteStuId, boolean open) {
        if (remoteStuId <= 0) {
            return;
        }
        if (isLocalUser(remoteStuId)) {
            handleLocalVideo(open, false);
        } else {
            handleRemoteVideo(remoteStuId, open);
        }
    }

    /**
     * Same routing as enableVideoNetStream, for audio.
     */
    public void enableAudioNetStream(long remoteStuId, boolean open) {
        if (remoteStuId <= 0) {
            return;
        }
        if (isLocalUser(remoteStuId)) {
            handleLocalAudio(open);
        } else {
            handleRemoteAudio(remoteStuId, open);
        }
    }

    /**
     * Stops capture on both devices without touching occupancy, so onResume can decide from the
     * bridge's occupancy what to restart.
     */
    public void onPause() {
        enableVideoCapture(false);
        enableAudioCapture(false);
    }

    /**
     * Restarts a capture only when the bridge reports the device not held and the matching video
     * or audio occupancy still set.
     */
    public void onResume() {
        if (rtcBridge != null && impl != null) {
            if (!rtcBridge.isDeviceOccupy_Camera() && rtcBridge.isVideoOccupy()) {
                enableVideoCapture(true);
            }
            if (!rtcBridge.isDeviceOccupy_Mike() && rtcBridge.isAudioOccupy()) {
                enableAudioCapture(true);
            }
        }
    }

    /**
     * If the bridge says the camera device is held, local video is turned off and nothing else
     * runs. Opening switches to broadcaster role only when no video occupancy is recorded yet,
     * turns video on unless saveState is on and the saved state is 0, then records this tag.
     * Closing drops the tag unless highLocalPush, which mutes instead.
     */
    private void handleLocalVideo(boolean open, boolean highLocalPush) {
        if (rtcBridge.isDeviceOccupy_Camera()) {
            // Unlike the close branch below, this goes through enableLocalVideo, so registered
            // local video statuses are notified too.
            enableLocalVideo(false);
            return;
        }
        if (open) {
            if (!rtcBridge.isVideoOccupy()) {
                impl.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);
            }
            if (!saveState || (saveState && getUserStatus(myStuId).getUserVideoState() != 0)) {
                enableLocalVideo(true);
                impl.muteLocalVideo(false);
            }
            if (!TextUtils.isEmpty(getTag())) {
                rtcBridge.addVideoOccupy(getTag());
            }
        } else {
            if (!TextUtils.isEmpty(getTag()) && !highLocalPush) {
                rtcBridge.removeVideoOccupy(getTag());
            }
            if (highLocalPush) {
                impl.muteLocalVideo(true);
            }
            // Video is fully off only when no occupancy remains or the saved state is 0; e.g. if
            // another tag still occupies video and the saved state is 1, closing here leaves video
            // running.
            if (!rtcBridge.isVideoOccupy() || (saveState && getUserStatus(myStuId).getUserVideoState() == 0)) {
                impl.enableLocalVideo(false);
                impl.muteLocalVideo(true);
            }
        }
    }

    /**
     * Same pattern as handleLocalVideo for the microphone, but with no role change and no
     * mute-only path: closing always drops this tag's audio occupancy.
     */
    private void handleLocalAudio(boolean open) {
        if (rtcBridge.isDeviceOccupy_Mike()) {
            impl.enableLocalAudio(false);
            return;
        }
        if (open) {
            if (!saveState || (saveState && getUserStatus(myStuId).getUserAudioState() != 0)) {
                impl.enableLocalAudio(true);
                impl.muteLocalAudio(false);
            }
            if (!TextUtils.isEmpty(getTag())) {
                rtcBridge.addAudioOccupy(getTag());
            }
        } else {
            if (!TextUtils.isEmpty(getTag())) {
                rtcBridge.removeAudioOccupy(getTag());
            }
            if (!rtcBridge.isAudioOccupy() || (saveState && getUserStatus(myStuId).getUserAudioState() == 0)) {
                impl.enableLocalAudio(false);
                impl.muteLocalAudio(true);
            }
        }
    }

    /**
     * Audio plays only when the request is open and both the teacher mute flag and the user's
     * audio state are non-zero; e.g. open true with teacherMuteAudio 0 still mutes.
     */
    private void handleRemoteAudio(long remoteStuId, boolean open) {
        if (!open || getUserStatus(remoteStuId).getTeacherMuteAudio() == 0
                || getUserStatus(remoteStuId).getUserAudioState() == 0) {
            impl.muteRemoteAudio(remoteStuId, true);
        } else {
            impl.muteRemoteAudio(remoteStuId, false);
        }
    }

    /**
     * Same rule as handleRemoteAudio, using the video flag and video state.
     */
    private void handleRemoteVideo(long remoteStuId, boolean open) {
        if (!open || getUserStatus(remoteStuId).getTeacherMuteVideo() == 0
                || getUserStatus(remoteStuId).getUserVideoState() == 0) {
            impl.muteRemoteVideo(remoteStuId, true);
        } else {
            impl.muteRemoteVideo(remoteStuId, false);
        }
    }

    /**
     * With updateStatus the saved state is set first, so open true stores 1 and the local
     * saveState check then lets video turn on.
     */
    public void enableVideoNetStream(long remoteStuId, boolean open, boolean updateStatus) {
        if (remoteStuId <= 0) {
            return;
        }
        if (updateStatus) {
            getUserStatus(remoteStuId).setUserVideoState(open ? 1 : 0);
        }
        enableVideoNetStream(remoteStuId, open);
    }

    /**
     * Audio counterpart of the method above: the saved audio state is written before routing.
     */
    public void enableAudioNetStream(long remoteStuId, boolean open, boolean updateStatus) {
        if (remoteStuId <= 0) {
            return;
        }
        if (updateStatus) {
            getUserStatus(remoteStuId).setUserAudioState(open ? 1 : 0);
        }
        enableAudioNetStream(remoteStuId, open);
    }


    /**
     * Statuses are read from the bridge by this room's tag and the id, cast unchecked to T; the
     * handlers above call methods on the result without a null check.
     */
    public T getUserStatus(long stuId) {
        return (T) rtcBridge.getUserStatus(tag, stuId, tClass);
    }

    /**
     * Goes through enableLocalVideo so registered local video statuses hear about it; audio
     * capture has no such listeners.
     */
    public void enableVideoCapture(boolean enable) {
        enableLocalVideo(enable);
    }

    public void enableAudioCapture(boolean enable) {
        if (impl != null) {
            impl.enableLocalAudio(enable);
        }
    }

    public int setRole(RTCEngine.RTCRole role) {
        return impl.setRole(role);
    }

    public void enableLastmileProbeTest() {
        impl.enableLastmileProbeTest();
    }

    public void disableLastmileProbeTest() {
        impl.disableLastmileProbeTest();
    }

    public int startChannelMediaRelay(RTCEngine.RTCChannelMediaRelayConfiguration configuration) {
        // The relay destination is one channel named by this room's token, replacing any
        // destinations already on the configuration; the bridge runs the relay and this returns 0.
        RTCEngine.RTCChannelMediaInfo[] destChannels = {new RTCEngine.RTCChannelMediaInfo(token)};
        configuration.setDestChannelInfo(destChannels);

        rtcBridge.registerMediaRelay(this, configuration);
        return 0;
    }

    public int stopChannelMediaRelay() {
        rtcBridge.unRegisterMediaRelay(this);
        return 0;
    }

    public void leaveRoom() {
        // Marks LEAVED before asking the engine to leave; since the state is no longer DEFAULT, a
        // later joinRoom skips init and joins directly.
        mRoomInfo.setRoomState(RoomState.LEAVED);
        impl.leaveRoom();
    }

    /**
     * Goes inactive and DESTROY, drops the last event listener, unregisters from the bridge,
     * clears caches and handlers, then leaves. The engine is destroyed only when the bridge has no
     * room tagged audit. Listener fields are nulled, so listener-based calls after this are
     * skipped.
     */
    @Override
    public void destroy() {
        setActive(false);
        if (mRoomInfo != null) {
            mRoomInfo.setRoomState(RoomState.DESTROY);
        }

        // Must run before mRtcEventHandler is nulled below, because removeEventListener does
        // nothing once it is null.
        removeEventListener(mListener);
        rtcBridge.removeRoom(this);
        if (surfaceCache != null) {
            surfaceCache.clear();
        }
        if (mRtcEventHandler != null) {
            mRtcEventHandler.setObserver(null);
            mRtcEventHandler.removeAll();
        }
        if (userRTCStatusMap != null) {
            userRTCStatusMap.clear();
        }
        mRtcEventHandler = null;
        mListener = null;
        if (mRoomListenerHandler != null) {
            mRoomListenerHandler.removeAll();
            mRoomListenerHandler = null;
        }
        if (impl != null) {
            impl.leaveRoom();
            if (!isAudit()) {
                impl.destroy();
            }
        }
    }

    private boolean isAudit() {
        return rtcBridge != null && rtcBridge.getExistRoom("audit") != null;
    }

    public int setupLocalVideo(View surfaceView) {
        return impl.setupLocalVideo(surfaceView);
    }

    public void setupRemoteVideo(View surfaceView, long stuId) {
        impl.setupRemoteVideo(surfaceView, stuId);
    }

    /**
     * The local id binds the view as local and starts preview; other positive ids bind it as
     * remote. This compares with myStuId, while stream routing uses isLocalUser on the user info
     * id.
     */
    public void setupVideo(long remoteStuId, View surfaceView) {
        if (remoteStuId <= 0) {
            return;
        }
        if (myStuId == remoteStuId) {
            setupLocalVideo(surfaceView);
            startPreview();
        } else {
            setupRemoteVideo(surfaceView, remoteStuId);
        }
    }

    public void muteAllRemoteVideo(boolean mute) {
        impl.muteAllRemoteVideo(mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        impl.muteAllRemoteAudio(mute);
    }

    public void startPreview() {
        impl.startPreview();
    }

    public void stopPreview() {
        impl.stopPreview();
    }

    public void switchCamera() {
        impl.switchCamera();
    }

    /**
     * The volume is recorded in the user's status before the engine applies it.
     */
    public void setRemoteVolume(long remoteStuId, int volume) {
        if (remoteStuId <= 0) {
            return;
        }
        getUserStatus(remoteStuId).setVolume(volume);
        impl.setRemoteVolume(remoteStuId, volume);
    }

    public long getTimestamp(int remoteStuId) {
        return impl.getTimestamp(remoteStuId);
    }

    public SurfaceView createRendererView() {
        return impl.createRendererView();
    }

    /**
     * Returns the cached view for the id, otherwise creates, caches and binds one and puts it in
     * the media overlay Z order. A null from the engine is not cached, so the next call tries
     * again; non-positive ids return null.
     */
    public SurfaceView obtainRendererView(long stuId) {
        if (stuId <= 0) {
            return null;
        }
        if (surfaceCache.get(stuId) != null) {
            return surfaceCache.get(stuId);
        }
        SurfaceView surfaceView = createRendererView();
        if (surfaceView == null) {
            return null;
        }

        surfaceCache.put(stuId, surfaceView);
        setupVideo(stuId, surfaceView);
        surfaceView.setZOrderMediaOverlay(true);
        return surfaceView;
    }

    public void clearSurfaceViewCache() {
        if (surfaceCache != null) {
            surfaceCache.clear();
        }
    }

    /**
     * Builds a T through its no-argument constructor and narrows stuId to int, so ids above
     * 2147483647 wrap; reflection errors are printed and give null.
     */
    private T getInstanceOfT(long stuId) {
        T t = null;
        try {
            t = tClass.newInstance();
            t.setStuId((int) stuId);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return t;
    }


    public void setRemoteRenderMode(long stuId, RTCEngine.RTCVideoRenderMode mode) {
        if (stuId <= 0) {
            return;
        }
        impl.setRemoteRenderMode(stuId, mode);
    }

    /**
     * An empty token is reported but the join still proceeds, and the first call initialises the
     * engine. The engine is asked to join only when neither JOINED nor CONNECTING; otherwise
     * CODE_ROOM_EXISTED is returned. Either way the room turns active and onJoinRoom settles state
     * and notifies.
     */
    @Override
    public int joinRoom() {
        if (!checkParameter()) {
            onRoomError(ErrorCode.ERROR_ILLEGAL_ARGUMENT, "参数校验失败");
        }
        if (RoomState.DEFAULT.equals(mRoomInfo.getRoomState())) {
            initWithToken(token);
        }
        // Boolean.valueOf ignores case, so only a stored true in any case runs this block; the
        // flag is reset to false afterwards, and a stored id of 0 skips the stream calls but still
        // resets it.
        if (Boolean.valueOf(ShareDataManager.getInstance().getString("YMDriver_setRole", "false", 2))) {
            long yidong_devise_selfId = Long.valueOf(ShareDataManager.getInstance().getString("YMDriver_selfId",
                    "0", 2));
            if (yidong_devise_selfId != 0){
                try {
                    enableVideoNetStream(yidong_devise_selfId, false);
                    enableAudioNetStream(yidong_devise_selfId, false);
                    setRole(RTCEngine.RTCRole.RTCRoleAudience);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ShareDataManager.getInstance().put("YMDriver_setRole", "false", 2);
        }
        int ret = ErrorCode.CODE_ROOM_EXISTED;
        if (!RoomState.JOINED.equals(mRoomInfo.getRoomState()) && !RoomState.CONNECTING.equals(mRoomInfo
                .getRoomState())) {
            // CONNECTING is set before the engine call, so another joinRoom made meanwhile returns
            // CODE_ROOM_EXISTED instead of joining twice.
            mRoomInfo.setRoomState(RoomState.CONNECTING);
            // Live mode is 1 for a recorded-live plan and 0 otherwise, including when there is no
            // provider.
            if (liveRoomProvider != null && liveRoomProvider.getDataStorage().getPlanInfo().isRecordLive()) {
                impl.setLiveMode(1);
            } else {
                impl.setLiveMode(0);
            }
            ret = impl.joinRoom();
            // Reported as an error here, yet onJoinRoom still marks the room JOINED for this code.
            if (ret == ErrorCode.ERROR_EXIST_UNCONTROLLABLE_ROOM) {
                onRoomError(ret, "尝试加入已经存在（完成加入）的房间");
            }

        }
        setActive(true);
        onJoinRoom(ret);
        return ret;
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    /**
     * Does nothing after destroy, because the handler is nulled there.
     */
    public void onRoomCreated() {
        if (mRoomListenerHandler != null) {
            mRoomListenerHandler.innerListener.onRoomCreate();
        }
    }

    private void onJoinRoom(int ret) {
        // The state becomes JOINED on success or when the engine is already in the room. An
        // existing room keeps its state, and any other result returns to INIT_OVER so a later
        // joinRoom can try again.
        if (ret == 0 || ret == ErrorCode.ERROR_EXIST_UNCONTROLLABLE_ROOM) {
            mRoomInfo.setRoomState(RoomState.JOINED);
        } else if (ret != ErrorCode.CODE_ROOM_EXISTED) {
            mRoomInfo.setRoomState(RoomState.INIT_OVER);
        }
        if (mRoomListenerHandler != null) {
            mRoomListenerHandler.innerListener.onJoinRoom(ret);
        }
    }

    /**
     * Errors go out through the inner listener; after destroy they are dropped.
     */
    private void onRoomError(int code, String errMsg) {
        if (AppConfig.DEBUG) {
            Context context = mContext;
        }
        if (mRoomListenerHandler != null) {
            mRoomListenerHandler.innerListener.onError(code, errMsg);
        }
    }

    private boolean checkParameter() {
        return !TextUtils.isEmpty(token);

    }

    public void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode) {
        impl.setLocalRenderMode(mode);
    }

    public void setMirror(boolean mirror) {
        impl.setMirror(mirror);
    }

    public void setRemoteMirror(boolean mirror) {
        impl.setRemoteMirror(mirror);
    }

    public void enableExternalVideo(boolean enable) {
        impl.enableExternalVideo(enable);
    }

    @Override
    public void enableAudioOverlay(boolean enable) {

    }

    /**
     * Registers with both the bridge and this room's list. Adding the same status twice puts it in
     * the list twice, so it is called twice per toggle until removed twice.
     */
    @Override
    public void addLocalVideoStatus(final LocalVideoStatus localVideoStatus) {
        rtcBridge.addLocalVideoStatus(localVideoStatus);
        localVideoStatuses.add(localVideoStatus);

    }

    @Override
    public void removeLocalVideoStatus(LocalVideoStatus localVideoStatus) {
        rtcBridge.removeLocalVideoStatus(localVideoStatus);
        localVideoStatuses.remove(localVideoStatus);
    }


    /**
     * Engine first, then every registered status in registration order; a null impl skips only the
     * engine step.
     */
    public void enableLocalVideo(boolean enable) {
        if (impl != null) {
            impl.enableLocalVideo(enable);
        }

        for (int i = 0; i < localVideoStatuses.size(); i++) {
            localVideoStatuses.get(i).enableLocalVideo(enable);
        }
    }

    public RtcEventHandler getmRtcEventHandler() {
        return mRtcEventHandler;
    }

    /**
     * A non-positive uid returns -1 without calling the engine.
     */
    public int setRemoteVideoStreamType(long uid, int type) {
        if (uid <= 0) {
            return -1;
        }
        return impl.setRemoteVideoStreamType(uid, type);
    }

    public int setAudioMode(RTCEngine.RTCAudioMode audioMode) {
        return impl.setAudioMode(audioMode);
    }

    public void setAudioObserver(RTCEngine.IRTCAudioObserver observer) {
        impl.setAudioObserver(observer);
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RTCEngine.RawAudioFrameOpMode mode, int
            samplesPerCall) {
        return impl.setPlaybackAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp, int sampleRate, int channels, int bitsPerSample,
                                      int numberOfSamples) {
        return impl.pushExternalAudioFrame(data, timestamp, sampleRate, channels, bitsPerSample, numberOfSamples);
    }

    public boolean sendCustomVideoData(byte[] data, int width, int height, int strides,
                                       int pixelFormat) {
        return impl.sendCustomVideoData(data, width, height, strides, pixelFormat);
    }

    public void sendCustomPCMData(byte[] data) {
        impl.sendCustomPCMData(data);
    }

    /**
     * Forwarded to the observer built in the constructor.
     */
    public void enableAutoLocalUid(boolean enable) {
        if (statusObserver != null) {
            statusObserver.enableAutoLocalUid(enable);
        }
    }

    /**
     * Changes only the id used by setupVideo and the saved-state lookups; isLocalUser still reads
     * the user info id.
     */
    public void setMyStuId(long myStuId) {
        this.myStuId = myStuId;
    }

    /**
     * Parses the user info id as int, 0 if unparsable, and compares it with the long id; a parse
     * result of 0 matches no caller, as ids of 0 or less are rejected first.
     */
    private boolean isLocalUser(long remoteStuId) {
        return mRoomInfo != null && XesConvertUtils.tryParseInt(mRoomInfo.getUserInfo().getId(), 0) == remoteStuId;
    }

    /**
     * Unchecked, so setToken callers need not declare it.
     */
    private static class OverlayExistingRoomException extends RuntimeException {
        public OverlayExistingRoomException(String msg) {
            super(msg);
        }
    }
}
