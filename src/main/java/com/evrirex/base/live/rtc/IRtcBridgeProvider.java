/*
 * Declares what a live-room module can ask of the RTC layer. It can get rooms keyed by a tag and
 * token, read per-user stream status, mark monitors, and force a user's audio or video off. It can
 * also relay media between channels and register listeners for raw audio and video frames and for
 * global events. The occupancy queries report whether any holder claims audio or video.
 * deviceOccupy separately records whether the physical camera or microphone is taken.
 */
package com.evrirex.base.live.rtc;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.MonitorRole;
import com.evrirex.base.live.rtc.data.RtcDeviceEnum;
import com.evrirex.base.live.rtc.listener.RtcGlobalListener;

import java.util.Map;

import javax.annotation.Nullable;

public interface IRtcBridgeProvider {

    /**
     * 获取房间
     *
     * @param tag      销毁用tag,要与getRoom(tag，token，roomListener)对应
     * @param token    token
     * @param listener 房间回调监听
     */
    IRtcRoom getRoom(String tag, String token, RoomListener listener);

    /**
     * 获取房间
     *
     * @param tag            销毁用tag,要与getRoom(tag，token，roomListener)对应
     * @param token          token
     * @param statusClass    用户流状态class
     * @param listener       房间回调监听
     */
    @Nullable
    <T extends UserRTCStatus> IRtcRoom getRoom(String tag, String token, Class<T> statusClass, RoomListener listener);

    /**
     * 获得调用端自定义的用户流状态
     */
    <T extends UserRTCStatus> T getUserStatus(String tag, long userId, Class<T> statusClass);

    /**
     * 清除所有用户状态
     */
    void clearUserAllStatus();

    /**
     * 移除视频占用者
     */
    void removeVideoOccupyWithAudit(MonitorRole monitorRole);

    /**
     * 设置监视
     */
    void setMonitor(MonitorRole monitorRole, boolean monitor, String userID);

    /**
     * In RtcBridge the onforceVideo argument is the user id. A true flag turns that user's video
     * off in every room status they have: it stores 0 as the teacher mute value, clears the camera
     * flag and stops the room's remote video stream; false does the reverse.
     */
    void disableUserVideo(MonitorRole teacher, long onforceVideo, boolean b);

    /**
     * The audio counterpart of disableUserVideo, with the same flag mapping, applied to the mute
     * value, microphone flag and audio stream.
     */
    void disableUserAudio(MonitorRole teacher, long onforceVideo, boolean b);

    <T extends UserRTCStatus> Map<Long, T> getAllUserStatus(String tag, Class<T> statusClass);

    /**
     * 获取当前RTC房间(当前音视频共导使用的Engine)
     * RTC有两种模式。
     * 1：一个房间(Room),一条拉流路(Engine)
     * 2：多个房间(Room),多条拉流路(Engine)
     * 音视频共导，需要一个Room作为主房间(Video)。一个辅房间(Audio)辅助主房间拉流。
     * 此方法，就是获取这个主房间。
     *
     * @return Current EngineRoom 房间
     */
    IRtcRoom getCurrentEngineRoom();

    /**
     * 添加一个流跟随房间的拉流或者视频音视频共导的辅房间（用来混流）
     */
    void registerMediaRelay(IRtcRoom room, RTCEngine.RTCChannelMediaRelayConfiguration rtcChannelMediaRelayConfiguration);

    /**
     * 取消添加的流跟随房间的拉流或者视频音视频共导的辅房间（用来混流）
     */
    void unRegisterMediaRelay(IRtcRoom room);

    /**
     * 视频流——视频外流BaseView 监听器
     */
    void addMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener);

    /**
     * 视频流——视频外流BaseView 监听器
     */
    void removeMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener);

    /**
     * 音频流——音频外流BaseView 监听器
     */
    void addMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener);

    /**
     * 音频流——音频外流BaseView 监听器
     */
    void removeMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener);

    /**
     * 添加全局监听器
     */
    void addGlobalListener(RtcGlobalListener listener);

    /**
     * 移除全局监听器
     */
    void removeGlobalListener(RtcGlobalListener listener);

    /**
     * 音频是否被占用，true是，false否
     */
    boolean isAudioOccupy();

    /**
     * 视频是否被占用，true是，false否
     */
    boolean isVideoOccupy();

    /**
     * RtcBridge keeps one boolean for the camera and one for the microphone, and any other value
     * changes nothing; onResume will not re-enable local video while the camera is marked taken.
     */
    void deviceOccupy(RtcDeviceEnum rtcDeviceEnum, boolean occupy);

    /**
     * 处理视频外流 BaseView
     * @param videoData 视频帧数据
     */
    void didCapturedVideoData(RTCEngine.RTCVideoData videoData);
}
