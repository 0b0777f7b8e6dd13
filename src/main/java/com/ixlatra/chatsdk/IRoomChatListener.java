/*
 * Gives room-chat code a base to subclass. Every method has an empty body, so an override replaces
 * the no-op only for the events it handles, and any event left alone is dropped silently. Join,
 * leave, send-message and get-room-data answers carry a code and info, while the join and leave
 * notices carry no code. Mute and mute-status answers arrive as lists.
 */
package com.ixlatra.chatsdk;

import java.util.List;

/**
 * Callbacks of ChatClient's room manager: joining and leaving, the members, messages, room data
 * and mute state of the rooms. Each has an empty default so a listener overrides only what it
 * needs. They run on the main thread.
 */
public abstract class IRoomChatListener {

    public void onJoinRoomResponse(PMDefs.JoinRoomResp joinRoomResp) {
    }

    public void onJoinRoomNotice(PMDefs.JoinRoomNotice joinRoomNotice) {
    }

    public void onLeaveRoomResponse(PMDefs.LeaveRoomResp leaveRoomResp) {
    }

    public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice leaveRoomNotice) {
    }

    /**
     * The same room can reach this more than once: per RoomUserList, code 52 marks a page and 53
     * the last, so a handler gathers userList across calls until it sees 53.
     */
    public void onRecvRoomUserList(PMDefs.RoomUserList roomUserList) {
    }

    public void onGetRoomUserListResponse(PMDefs.GetRoomUserListResp getRoomUserListResp) {
    }

    public void onRecvRoomMetaData(PMDefs.RoomMetaData roomMetaData) {
    }

    public void onRecvRoomTopic(PMDefs.RoomTopic roomTopic) {
    }

    public void onRecvRoomUserCountUpdateNotice(PMDefs.RoomUserCountUpdateNotice roomUserCountUpdateNotice) {
    }

    public void onRecvRoomMessage(PMDefs.RoomChatMessage roomChatMessage) {
    }

    public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp sendRoomMessageResp) {
    }

    public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage roomChatBinaryMessage) {
    }

    public void onSendRoomBinaryMessageResp(PMDefs.SendRoomBinaryMessageResp sendRoomBinaryMessageResp) {
    }

    public void onGetRoomHistoryMessagesResponse(PMDefs.RoomHistoryMessages roomHistoryMessages) {
    }

    public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages roomHistoryBinaryMessages) {
    }

    public void onRecvRoomDataUpdateNotice(PMDefs.RoomData roomData) {
    }

    public void onGetRoomDataResponse(PMDefs.GetRoomDataResp getRoomDataResp) {
    }

    public void onSetRoomDataResponse(PMDefs.SetRoomDataResp setRoomDataResp) {
    }

    public void onGetLiveStatisticsResponse(PMDefs.GetLiveStatisticsResp getLiveStatisticsResp) {
    }

    public void onMuteRoomNotice(PMDefs.MuteRoomNotice muteRoomNotice) {
    }

    public void onMuteRoomResponse(List<PMDefs.MuteRoomResp> muteRoomResp) {
    }

    /**
     * Each GetRoomMuteStatusResp names its own roomId and flag, so one list can hold several rooms
     * and the handler matches entries by roomId rather than by position.
     */
    public void onGetRoomMuteStatusResponse(List<PMDefs.GetRoomMuteStatusResp> getRoomMuteStatusResp) {
    }
}
