/*
 * Coordinates RTC rooms keyed by tag, shares one StatusCenter of per-user stream status across
 * them, and tracks which holders claim local video or audio. Rooms come from a RoomBuilder that
 * receives this bridge and the engine configuration loaded in the constructor. getRoom reuses a
 * room only when both tag and token match; otherwise it destroys the old room and clears the
 * current engine before building a new one. Occupancy is kept as sets of string keys, and
 * setMonitor and onResume switch local video according to whether the video set is empty. Frame
 * and global listeners fan out through three handler objects, and destroy tears everything down.
 */
package com.evrirex.base.live.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.core.RtcType;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.LocalVideoStatus;
import com.evrirex.base.live.rtc.core.room.RoomBuilder;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.room.RtcRoom;
import com.evrirex.base.live.rtc.core.user.StatusCenter;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.data.RtcDeviceEnum;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.base.live.rtc.listener.RTCAudioProcessHandler;
import com.evrirex.base.live.rtc.listener.RTCVideoProcessHandler;
import com.evrirex.base.live.rtc.listener.RtcGlobalHandler;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;
import com.evrirex.base.live.rtc.util.EngineConfigHelper;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Rtc聚合SDK对外接口类
 * 1、提供获得RtcRoom方法
 * 2、提供获得用户流状态、设置监听者状态等方法
 * 3、提供配置上的处理
 * 4、多房间管理功能
 * 5、提供获得RTC引擎方法
 */

public class RtcBridge<T extends UserRTCStatus> implements IRtcBridgeProvider, PreprocessorListener {

    private Context mContext;

    /**
     * rtc server配置定义
     */
    private Map<String, RtcType> engineConfigMap;

    /**
     * tag-房间映射表
     */
    private Map<String, RtcRoom> roomMap = new HashMap<>();
    /**
     * Rtc引擎构造器
     */
    private RoomBuilder rtcBuilder;
    /**
     * 用户流状态容器
     */
    private StatusCenter statusCenter;

    /**
     * 引擎（内置房间）队列
     */
    private List<RtcRoom> engineList = new ArrayList<>();

    /**
     * 通道(房间中的Channel)队列
     */
    private Map<String, RtcRoom> channelMap = new HashMap<>();

    /**
     * Written only through deviceOccupy; while the camera flag is true, onResume leaves local
     * video off even when video is claimed.
     */
    private boolean deviceOccupy_Camera = false;
    private boolean deviceOccupy_Mike = false;
    /**
     * 获得的RTC引擎
     */
    private RTCEngine rtcEngine;
    /**
     * Created once in the constructor and never replaced; destroy only empties them.
     */
    private final RTCAudioProcessHandler mRTCAudioProcessHandler;
    private final RTCVideoProcessHandler mRTCVideoProcessHandler;
    private final RtcGlobalHandler mRtcGlobalHandler;
    /**
     * 当前引擎房间映射
     */
    private IRtcRoom currentEngineRoom;

    /**
     * Keys are room tags or MonitorRole names, and a key added twice counts once, so a single
     * removal releases it. destroy sets both sets to null, which is why the add and remove helpers
     * check for null first.
     */
    private Set<String> videoOccupySet;
    private Set<String> audioOccupySet;
    /**
     * 视频流本地预览控制
     */
    private ArrayList<LocalVideoStatus> localVideoStatuses = new ArrayList<>();

    private boolean transferDataAudio = false;
    private RTCDatePreprocessor mRTCDatePreprocessor;

    public RtcBridge(Context context, ILiveRoomProvider systemProvider) {
        this.mContext = context;
        // The builder is given this bridge here; it receives the engine configuration at the end
        // of the constructor, once the configuration is loaded.
        rtcBuilder = new RoomBuilder(mContext, this, systemProvider);
        statusCenter = new StatusCenter();
        mRTCAudioProcessHandler = new RTCAudioProcessHandler();
        mRTCVideoProcessHandler = new RTCVideoProcessHandler();
        mRtcGlobalHandler = new RtcGlobalHandler();
        audioOccupySet = new CopyOnWriteArraySet<>();
        videoOccupySet = new CopyOnWriteArraySet<>();
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);
        // Read from the named asset each time a bridge is constructed; setEngineConfigMap can
        // later replace both this field and the builder's map.
        engineConfigMap = loadEngineConfig();
        rtcBuilder.setEngineConfigMap(engineConfigMap);
    }

    private Map<String, RtcType> loadEngineConfig() {
        return EngineConfigHelper.loadFromAsset(mContext, "rtc_business_config.json");
    }

    @Deprecated
    public void setEngineConfigMap(Map<String, RtcType> engineConfigMap) {
        this.engineConfigMap = engineConfigMap;
        rtcBuilder.setEngineConfigMap(engineConfigMap);
    }


    /**
     * 创建房间   组件对外接口
     *
     * @param tag      房间tag
     * @param token    token
     * @param listener 房间监听器
     */
    @Override
    public IRtcRoom getRoom(String tag, String token, RoomListener listener) {
        return getRoom(tag, token, GroupClassUserRtcStatus.class, listener);
    }

    /**
     * 暴露给调用端使用的接口，tag已存在且token相同时返回原来的房间，否则销毁旧房间并重新创建
     *
     * @param tag         房间tag
     * @param token       token
     * @param statusClass 用户流状态class
     * @param listener    房间监听器
     */
    @Override
    public IRtcRoom getRoom(String tag, String token, Class statusClass, RoomListener listener) {
        // A null or empty tag or token yields null and leaves every stored room untouched.
        if (!checkParameter(tag, token)) {
            return null;
        }
        if (roomMap.containsKey(tag)) {
            RtcRoom rtcRoom = roomMap.get(tag);
            if (rtcRoom != null) {
                // The listener joins the existing room first; when the token matches, the same
                // room is returned, so repeated calls with one tag gather several listeners on it.
                rtcRoom.addRoomListener(listener);
                if (token.equals(rtcRoom.getToken())) {
                    return rtcRoom;
                }
                // The token differs, so the old room is destroyed and both the current engine room
                // and the engine are cleared; getCurrentEngineRoom and getRtcEngine return null
                // until something sets them again.
                rtcRoom.destroy();
                setCurrentEngineRoom(null);
                setCurrentEngine(null);
            }
        }
        // Global listeners hear of the new room before it is stored under the tag, replacing any
        // earlier entry. For example, getRoom("a", "t1", …) followed by getRoom("a", "t2", …)
        // destroys the first room and stores a second one under "a".
        RtcRoom room = rtcBuilder.obtainRoom(tag, token, statusClass, listener);
        notifyChange(room);
        roomMap.put(tag, room);
        return room;
    }

    /**
     * 删除房间
     */
    public void removeRoom(IRtcRoom room) {
        // Releases any video or audio claim held under the room's tag and then drops the room from
        // the map. When no rooms remain, the current engine room and engine are cleared. The room
        // object itself is not destroyed here.
        if (videoOccupySet != null) {
            videoOccupySet.remove(room.getTag());
        }
        if (audioOccupySet != null) {
            audioOccupySet.remove(room.getTag());
        }
        if (roomMap != null) {
            roomMap.remove(room.getTag());
            if (roomMap.size() <= 0) {
                setCurrentEngineRoom(null);
                setCurrentEngine(null);
            }
        }

    }

    /**
     * Returns null for an unknown tag; unlike getRoom, it never creates or destroys a room.
     */
    public RtcRoom getExistRoom(String tag) {
        return roomMap.get(tag);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getUserStatus(String tag, long userId, Class statusClass) {
        // The cast to T is unchecked, so a statusClass that does not match T shows up as a
        // ClassCastException where the caller uses the result.
        return (T) statusCenter.getUserStatus(tag, userId, statusClass);
    }

    @Override
    public void clearUserAllStatus() {
        statusCenter.clearUserAllStatus();
    }

    @Override
    public void removeVideoOccupyWithAudit(MonitorRole monitorRole) {
        // Removes only the claim keyed by the role's name; unlike setMonitor, it does not switch
        // local video.
        if (videoOccupySet != null) {
            videoOccupySet.remove(monitorRole.name());
        }
    }

    /**
     * 此方法定义视频占用者
     * 1：老师自己点击监视。获得麦克风（文档共享、视频共享等视频占用源）
     * 2：学生上麦
     * 3：老师点击授予麦克风
     * <p>
     * 互动打断：设置监视的用户
     *
     * @param monitorRole 监视者角色
     * @param monitor     是否监视
     * @param userID      被监听者id
     */
    @Override
    public void setMonitor(MonitorRole monitorRole, boolean monitor, String userID) {
        //这里对于regesterUid里面login的和relay的,uid应该是各不想同的；所以应该是对应单个房间的操作
        long uid = XesConvertUtils.tryParseLong(userID, 0);
        // Each pair holds one room-scoped status of this user together with that room's tag.
        List<Pair<UserRTCStatus, String>> pairList = statusCenter.getUserAllStatus(uid);
        for (Pair<UserRTCStatus, String> pair : pairList) {
            pair.first.setMonitor(monitor);
            if (monitor) {
                // The role's name is the occupancy key, so every user monitored under one role
                // shares a single claim. Local video is switched on only when an engine exists and
                // this user's video state is non-zero.
                this.addVideoOccupy(monitorRole.name());
                if (rtcEngine != null && pair.first.getUserVideoState() != 0) {
                    rtcEngine.muteLocalVideo(false);
                    rtcEngine.enableLocalVideo(true);
                }
            } else {
                // Local video is switched off only once no key at all remains. If the set holds
                // this role's name and one room tag, ending the monitor removes the name, but the
                // tag keeps video as it was.
                this.removeVideoOccupy(monitorRole.name());
                if (!isVideoOccupy() && rtcEngine != null) {
                    rtcEngine.muteLocalVideo(true);
                    rtcEngine.enableLocalVideo(false);
                }
            }
        }
    }

    @Override
    public void disableUserVideo(MonitorRole teacher, long onforceVideo, boolean b) {
        //这里对于regesterUid里面login的和relay的,uid应该是各不想同的；所以应该是对应单个房间的操作
        List<Pair<UserRTCStatus, String>> pairList = statusCenter.getUserAllStatus(onforceVideo);
        for (Pair<UserRTCStatus, String> pair : pairList) {
            // true stores 0 and clears hasCamera, false stores 1 and sets it. The stream change
            // goes to the room named by the pair's tag, and tags no longer present in roomMap are
            // skipped.
            pair.first.setTeacherMuteVideo(b ? 0 : 1);
            pair.first.setHasCamera(!b);
            RtcRoom rtcRoom = getExistRoom(pair.second);
            if (rtcRoom != null) {
                rtcRoom.enableVideoNetStream(onforceVideo, !b);
            }
        }
    }

    @Override
    public void disableUserAudio(MonitorRole teacher, long onforceVideo, boolean b) {
        //这里对于regesterUid里面login的和relay的,uid应该是各不想同的；所以应该是对应单个房间的操作
        List<Pair<UserRTCStatus, String>> pairList = statusCenter.getUserAllStatus(onforceVideo);
        for (Pair<UserRTCStatus, String> pair : pairList) {
            // Same mapping as disableUserVideo, applied to the audio mute value, hasMic and the
            // room's audio stream.
            pair.first.setTeacherMuteAudio(b ? 0 : 1);
            pair.first.setHasMic(!b);
            RtcRoom rtcRoom = getExistRoom(pair.second);
            if (rtcRoom != null) {
                rtcRoom.enableAudioNetStream(onforceVideo, !b);
            }
        }
    }

    @Override
    public <C extends UserRTCStatus> Map<Long, C> getAllUserStatus(String tag, Class<C> statusClass) {
        return statusCenter.getAllUserStatus(tag, statusClass);
    }

    /**
     * 记录是否开启音频外流
     *
     * @param enableAudioOverlay 为true开启，为false关闭
     */
    public void enableAudioOverlay(boolean enableAudioOverlay) {
        if (transferDataAudio != enableAudioOverlay) {
            transferDataAudio = enableAudioOverlay;
        }
    }

    /**
     * 通知全局监听器当前引擎房间发生变化
     */
    public void notifyChange(IRtcRoom room) {
        // getRoom calls this for each newly built room, before storing it in roomMap.
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.innerListener.onNotifyEngineChange(room);
        }
    }

    @Deprecated
    public RTCEngine getRtcEngine() {
        return rtcEngine;
    }

    /**
     * Returns the field itself rather than a copy, so addEngine and removeEngine change what
     * holders of the list see.
     */
    public List<RtcRoom> getRTCEngineList() {
        return engineList;
    }

    public Map<String, RtcRoom> getChannelMap() {
        return channelMap;
    }

    public void addChannel(String key, RtcRoom channelManager) {
        channelMap.put(key, channelManager);
    }

    public void removeChannel(String key) {
        channelMap.remove(key);
    }

    public void addEngine(RtcRoom engineManager) {
        engineList.add(engineManager);
    }

    /**
     * setMonitor, onResume, onPause, enableLocalVideo and the relay methods all act on the engine
     * stored here; getRoom and removeRoom reset it to null.
     */
    public void setCurrentEngine(RTCEngine engine) {
        this.rtcEngine = engine;
    }

    public void removeEngine(RtcRoom engineManager) {
        engineList.remove(engineManager);
    }

    @Override
    public IRtcRoom getCurrentEngineRoom() {
        return currentEngineRoom;
    }

    public void setCurrentEngineRoom(IRtcRoom currentEngineRoom) {
        this.currentEngineRoom = currentEngineRoom;
    }

    @Override
    public void onDatePrepare(byte[] data, int length) {

    }

    /**
     * 参数校验（如果有一个为null或者""，return false）
     * -->tag
     * -->token
     */
    private boolean checkParameter(String tag, String token) {
        return !TextUtils.isEmpty(tag)
                && !TextUtils.isEmpty(token);
    }

    public RTCVideoProcessHandler getRTCVideoProcessHandler() {
        return mRTCVideoProcessHandler;
    }

    public RTCAudioProcessHandler getRTCAudioProcessHandler() {
        return mRTCAudioProcessHandler;
    }

    /**
     * 添加视频流——视频外流BaseView 监听器
     */
    @Override
    public void addMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener) {
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.addEventHandler(listener);
        }
    }

    @Override
    public void removeMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener) {
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.removeEventHandler(listener);
        }
    }

    /**
     * 处理视频外流
     * @param uVideoData frame data
     */
    @Override
    public void didCapturedVideoData(RTCEngine.RTCVideoData uVideoData) {
        // The handler is final and built in the constructor, so it is present whenever this runs.
        mRTCVideoProcessHandler.didCapturedVideoData(uVideoData);
    }

    /**
     * 添加音频流——音频外流BaseView 监听器
     */
    @Override
    public void addMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.addEventHandler(listener);
        }
    }

    @Override
    public void removeMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener) {
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.removeEventHandler(listener);
        }
    }


    /**
     * 添加全局监听器
     */
    @Override
    public void addGlobalListener(RtcGlobalListener listener) {
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.addListener(listener);
        }

    }

    @Override
    public void removeGlobalListener(RtcGlobalListener listener) {
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.removeListener(listener);
        }
    }


    /**
     * 音频是否被占用，true是，false否
     */
    @Override
    public boolean isAudioOccupy() {
        // True while at least one key is held; keys are removed by removeAudioOccupy or
        // removeRoom.
        return audioOccupySet.size() > 0;
    }

    /**
     * 视频是否被占用，true是，false否
     */
    @Override
    public boolean isVideoOccupy() {
        return videoOccupySet.size() > 0;
    }

    public boolean isDeviceOccupy_Camera() {
        return deviceOccupy_Camera;
    }

    public boolean isDeviceOccupy_Mike() {
        return deviceOccupy_Mike;
    }

    @Override
    public void deviceOccupy(RtcDeviceEnum deviceOccupyEnum, boolean occupy) {
        // Comparing from the constant's side means a null argument matches neither branch and
        // changes nothing.
        if (RtcDeviceEnum.CAMERA.equals(deviceOccupyEnum)) {
            deviceOccupy_Camera = occupy;
        } else if (RtcDeviceEnum.MIKE.equals(deviceOccupyEnum)) {
            deviceOccupy_Mike = occupy;
        }
    }

    @Override
    public void registerMediaRelay(IRtcRoom room, RTCEngine.RTCChannelMediaRelayConfiguration rtcChannelMediaRelayConfiguration) {
        // Relay starts and stops on the engine stored by setCurrentEngine.
        rtcEngine.startChannelMediaRelay(rtcChannelMediaRelayConfiguration);
    }

    @Override
    public void unRegisterMediaRelay(IRtcRoom room) {
        rtcEngine.stopChannelMediaRelay();
    }


    public void destroy() {
        // Order: the engine is destroyed and all listeners removed first, then every stored room
        // is destroyed and the map emptied, then user statuses are cleared. The occupancy sets end
        // up null, so later add and remove calls do nothing.
        rtcBuilder = null;
        if (rtcEngine != null) {
            rtcEngine.destory();
            rtcEngine = null;
        }
        if (mRTCAudioProcessHandler != null) {
            mRTCAudioProcessHandler.removeAll();
        }
        if (mRTCVideoProcessHandler != null) {
            mRTCVideoProcessHandler.removeAll();
        }
        if (mRTCDatePreprocessor != null) {
            mRTCDatePreprocessor.release();
            mRTCDatePreprocessor = null;
        }
        if (videoOccupySet != null) {
            videoOccupySet.clear();
            videoOccupySet = null;
        }
        if (audioOccupySet != null) {
            audioOccupySet.clear();
            audioOccupySet = null;
        }
        if (mRtcGlobalHandler != null) {
            mRtcGlobalHandler.removeAll();
        }
        mRTCDatePreprocessor = null;
        destroyAllRoom();
        if (statusCenter != null) {
            clearUserAllStatus();
        }
        mContext = null;
        transferDataAudio = false;
    }

    private void destroyAllRoom() {
        for (RtcRoom room : roomMap.values()) {
            room.destroy();
        }
        roomMap.clear();
    }

    public void addVideoOccupy(String keyTag) {
        if (videoOccupySet != null) {
            videoOccupySet.add(keyTag);
        }
    }

    public void removeVideoOccupy(String keyTag) {
        if (videoOccupySet != null) {
            videoOccupySet.remove(keyTag);
        }
    }

    public void addAudioOccupy(String keyTag) {
        if (audioOccupySet != null) {
            audioOccupySet.add(keyTag);
        }
    }

    public void removeAudioOccupy(String keyTag) {
        if (audioOccupySet != null) {
            audioOccupySet.remove(keyTag);
        }
    }

    /**
     * Local video returns only if some key still claims video and the camera device is not marked
     * taken; the foreground state is reported to the engine whenever one exists.
     */
    public void onResume() {
        if (rtcEngine == null) {
            return;
        }
        if (!isDeviceOccupy_Camera() && isVideoOccupy()) {
            enableLocalVideo(true);
        }
        rtcEngine.setAppState(RTCEngine.RTCAppState.APP_STATE_FOREGROUND);
    }

    /**
     * Going to the background always turns local video off, on the engine and on every registered
     * LocalVideoStatus. Occupancy claims are kept, so onResume can restore video.
     */
    public void onPause() {
        if (rtcEngine != null) {
            enableLocalVideo(false);
            rtcEngine.setAppState(RTCEngine.RTCAppState.APP_STATE_BACKGROUND);
        }
    }

    public void addLocalVideoStatus(LocalVideoStatus status) {
        this.localVideoStatuses.add(status);
    }

    public void removeLocalVideoStatus(LocalVideoStatus status) {
        this.localVideoStatuses.remove(status);
    }


    /**
     * Applies the flag to the engine first and then to each registered LocalVideoStatus in the
     * order added. An engine must be set beforehand, which onPause and onResume check before
     * calling here.
     */
    public void enableLocalVideo(boolean enable) {
        rtcEngine.enableLocalVideo(enable);
        for (int i = 0; i < localVideoStatuses.size(); i++) {
            localVideoStatuses.get(i).enableLocalVideo(enable);
        }
    }
}
