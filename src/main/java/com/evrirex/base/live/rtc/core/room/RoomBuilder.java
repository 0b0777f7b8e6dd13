/*
 * Builds RTC rooms on top of an engine held by RtcBridge. obtainRoom takes the channel path when
 * engineConfigMap has no entry for pkRoomId: it first creates an engine room with null ids if the
 * bridge has no engine, then wraps the bridge's engine in a channel room. Otherwise it either
 * creates a new engine room or hands the current engine room the ids and reuses it. Each new room
 * gets its own RtcEventHandler. Engine rooms also get the bridge's audio and video process
 * listeners and become the bridge's current engine and engine room.
 */
package com.evrirex.base.live.rtc.core.room;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.RtcBridge;
import com.evrirex.base.live.rtc.core.RtcType;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.core.wrapper.ChannelWrapper;
import com.evrirex.base.live.rtc.core.wrapper.EngineWrapper;
import com.evrirex.base.live.rtc.core.wrapper.IRoomImpl;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.listener.RtcEventHandler;

import java.util.Map;

public class RoomBuilder {

    private final Context mContext;

    private final ILiveRoomProvider mLiveRoomProvider;

    private final RtcBridge rtcBridge;

    /**
     * Only the deprecated setter fills this; while it stays null, obtainRoom takes the channel
     * path on every call.
     */
    private Map<String, RtcType> engineConfigMap;

    public RoomBuilder(Context mContext, RtcBridge rtcBridge, ILiveRoomProvider mLiveRoomProvider) {
        this.mContext = mContext;
        this.rtcBridge = rtcBridge;
        this.mLiveRoomProvider = mLiveRoomProvider;
    }

    @Deprecated
    public void setEngineConfigMap(Map<String, RtcType> engineConfigMap) {
        this.engineConfigMap = engineConfigMap;
    }

    /**
     * @return 房间
     */
    public <T extends UserRTCStatus> RtcRoom obtainRoom(String pkRoomId, String beansRoomId, Class<T> clazz, RoomListener listener) {
        RtcRoom room;
        if (engineConfigMap == null || !engineConfigMap.containsKey(pkRoomId)) {
            // The engine room made here has a null room id and token, so it fires no onRoomCreated
            // yet.
            if (rtcBridge.getRtcEngine() == null) {
                RtcRoom engineRoom = createEngineRoom(null, null, GroupClassUserRtcStatus.class, null);
                rtcBridge.setCurrentEngineRoom(engineRoom);
            }
            //需要channel
            room = createChannelRoom(pkRoomId, beansRoomId, rtcBridge.getRtcEngine(), clazz, listener);
        } else {
            // A current engine room with a non-null tag counts as already in use, so a new engine
            // room is built and replaces it as current; one with a null tag is reused.
            if (rtcBridge.getCurrentEngineRoom() == null || rtcBridge.getCurrentEngineRoom().getTag() != null) {
                // pkRoomId becomes the room id and beansRoomId goes into the token slot.
                room = createEngineRoom(pkRoomId, beansRoomId, clazz, listener);
            } else {
                rtcBridge.getCurrentEngineRoom().setToken(pkRoomId, beansRoomId, listener);
                room = (RtcRoom) rtcBridge.getCurrentEngineRoom();
                if (room != null) {
                    //补发通知
                    room.onRoomCreated();
                }
            }
        }
        return room;
    }

    private <T extends UserRTCStatus> RtcRoom createEngineRoom(String roomId, String token, Class<T> clazz, RoomListener listener) {
        RtcEventHandler rtcEngineEventHandler = new RtcEventHandler(roomId);
        IRoomImpl roomImpl = new EngineWrapper(mContext, rtcEngineEventHandler.rtcEngineEventListener);
        RtcRoom room = new RtcRoom(roomId, token, roomImpl, rtcBridge, mLiveRoomProvider,
                rtcEngineEventHandler, clazz, listener);
        if (roomId != null) {
            //如果roomId为空，交给IRtcRoom.setToken()通知
            //补发通知
            room.onRoomCreated();
        }
        roomImpl.setMediaAudioProcessListener(rtcBridge.getRTCAudioProcessHandler().innerListener);
        roomImpl.setMediaVideoProcessListener(rtcBridge.getRTCVideoProcessHandler().innerListener);
        // The cast requires EngineWrapper to be an RTCEngine; otherwise ClassCastException is
        // thrown before the room is added to the bridge.
        rtcBridge.setCurrentEngine((RTCEngine) roomImpl);
        rtcBridge.addEngine(room);
        rtcBridge.setCurrentEngineRoom(room);
        return room;
    }

    /**
     * The first parameter is both the event handler's id and the key the bridge stores the channel
     * under; obtainRoom passes pkRoomId here and beansRoomId as realRoomId.
     */
    private <T extends UserRTCStatus> RtcRoom createChannelRoom(String beansRoomId, String realRoomId, RTCEngine engine, Class<T> clazz, RoomListener listener) {
        RtcEventHandler rtcEngineEventHandler = new RtcEventHandler(beansRoomId);
        IRoomImpl room = new ChannelWrapper(engine, rtcEngineEventHandler.rtcEngineEventListener);
        RtcRoom channel = new RtcRoom(beansRoomId, realRoomId, room, rtcBridge, mLiveRoomProvider, rtcEngineEventHandler, clazz, listener);
        if (beansRoomId != null) {
            //如果roomId为空，交给IRtcRoom.setToken()通知
            //补发通知
            channel.onRoomCreated();
        }
        rtcBridge.addChannel(beansRoomId, channel);
        return channel;
    }

}
