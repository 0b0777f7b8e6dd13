/*
 * Turns the chat SDK's room callbacks into ClassGroupMessageListener events by parsing JSON held
 * in message content and room data. A live message is forwarded only when its priority is 99 and
 * its parsed type is 130. A history response is filtered by priority and type, each kept entry is
 * tagged with a local type, and the result is delivered as one list. A room data update is split
 * by each element's save flag: roomTopicMsg handles saved elements and roomNoticeMsg handles
 * unsaved ones. getClassGroupMessageEntity is the shared parser for the live, history and notice
 * paths. Mute notices and mute status queries both report their flag through onMuteRoomNotice.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

import android.content.Context;
import android.text.TextUtils;

import com.ixlatra.chatsdk.IRoomChatListener;
import com.ixlatra.chatsdk.PMDefs;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupForbiddenEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomIMChatListener extends IRoomChatListener {
    /**
     * Receives all parsed events. Several callbacks return early when it is null, but raw messages
     * are still logged and reported for debugging first.
     */
    private ClassGroupMessageListener groupMessageListener;
    private static final String TAG = "IMChat"; //IM聊天

    /**
     * Used only to pass to UmsAgentManager for debug analytics.
     */
    private Context mContext;

    public RoomIMChatListener(Context mContext, ClassGroupMessageListener groupMessageListener) {
        this.mContext = mContext;
        this.groupMessageListener = groupMessageListener;
    }

    /**
     * 进入聊天室 回调通知
     */
    @Override
    public void onJoinRoomResponse(PMDefs.JoinRoomResp joinRoomResp) {
        if (groupMessageListener == null){
            return;
        }
        // Only code 0 counts as joined; a null response is reported as a failure.
        if (joinRoomResp != null && joinRoomResp.code == 0){
            groupMessageListener.onJoinRoomSuccess();
            XesLog.d(TAG, "本人进入聊天室成功 onJoinRoomResponse = " + joinRoomResp.roomId);
        }else{
            groupMessageListener.onJoinRoomFailed();
            XesLog.d(TAG, "本人进入聊天室失败 onJoinRoomResponse = ");
        }
    }

    /**
     * 进入聊天室回调通知
     */
    @Override
    public void onJoinRoomNotice(PMDefs.JoinRoomNotice joinRoomNotice) {
        // Join notices only log here, and the metadata, topic and leave notices below likewise
        // only log and never reach the listener.
        XesLog.d(TAG, "进入聊天室回调通知 onJoinRoomNotice");
    }

    /**
     * 当用户成功加入聊天室后，会收到系统广播的聊天室信息。
     */
    @Override
    public void onRecvRoomMetaData(PMDefs.RoomMetaData roomMetaData) {
        XesLog.d(TAG, "用户成功加入聊天室后，会收到系统广播的聊天室信息。onRecvRoomMetaData");
    }

    /**
     * 当用户成功加入聊天室后，会收到系统广播的聊天室topic。
     */
    @Override
    public void onRecvRoomTopic(PMDefs.RoomTopic roomTopic) {
        XesLog.d(TAG, "当用户成功加入聊天室后，会收到系统广播的聊天室topic。onRecvRoomTopic");
    }

    /**
     * 退出聊天室通知
     */
    @Override
    public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice leaveRoomNotice) {
        XesLog.d(TAG, "退出聊天室 通知 onLeaveRoomNotice");
    }

    /**
     * 聊天室消息-收到某个群聊消息
     */
    @Override
    public void onRecvRoomMessage(PMDefs.RoomChatMessage chatMessage) {
        XesLog.d(TAG, "接收群聊.信息 onRecvRoomMessage");
        if (chatMessage == null) {
            return;
        }
        // The whole SDK message is serialized and sent to debug analytics before the listener
        // check, so it is recorded even with no listener.
        String chat = JsonUtil.toJson(chatMessage);
        if (!TextUtils.isEmpty(chat)) {
            UmsAgentManager.umsAgentDebug(mContext,"WXClassChat", chat);
        }
        if (groupMessageListener == null) {
            return;
        }
        // Any parsing or listener exception is caught and logged here, so it does not propagate
        // out of this SDK callback.
        try {
            // Both the priority and the parsed type must match. For example, priority 1 with type
            // 130 is dropped here, although the history path keeps it as local type 1001. Unlike
            // the history and room-data paths, no local type is set on this entity.
            if (chatMessage.msgPriority == 99) {
                String content = chatMessage.content;
                ClassGroupMessageEntity classGroupMessageEntity = getClassGroupMessageEntity(content, chatMessage);
                if (classGroupMessageEntity != null) {
                    int type = classGroupMessageEntity.getType();
                    if (type == 130){
                        groupMessageListener.onClassGroupMessage(classGroupMessageEntity);
                    }
                }
            }
        } catch (Exception e) {
            XesLog.d("消息解析异常" );
        }
    }

    /**
     * Binary messages are ignored, as are user lists, leave responses and binary send responses
     * further down.
     */
    @Override
    public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage roomChatBinaryMessage) {

    }

    @Override
    public void onRecvRoomUserList(PMDefs.RoomUserList roomUserList) {

    }

    /**
     * 发送消息-回调响应
     */
    @Override
    public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp sendRoomMessageResp) {
        XesLog.d(TAG, "发送消息-回调响应 onSendRoomMessageResp");
        // The send response is only serialized for debug analytics; nothing reaches the listener.
        String chat = JsonUtil.toJson(sendRoomMessageResp);
        if (!TextUtils.isEmpty(chat)) {
            UmsAgentManager.umsAgentDebug(mContext,"WXClassChat", chat);
        }
    }

    /**
     * 聊天室历史消息-回调响应
     */
    @Override
    public void onGetRoomHistoryMessagesResponse(PMDefs.RoomHistoryMessages getRoomHistoryMessagesResp) {
        try {
            if (groupMessageListener == null){
                return;
            }
            // A null response returns without notifying the listener, whereas an empty or missing
            // content list does notify.
            if (getRoomHistoryMessagesResp == null) {
                return;
            }
            // An empty or missing list is reported as null with timestamp 0 and size 0, unlike a
            // non-empty response, which always reports size -1 even when every entry was filtered
            // out.
            if (getRoomHistoryMessagesResp.content == null || getRoomHistoryMessagesResp.content.size() <= 0) {
                groupMessageListener.onClassGroupHistoryMessage(null, 0 , 0);
                return;
            }
            XesLog.d(TAG, "聊天室历史消息-回调响应 size = " + getRoomHistoryMessagesResp.content.size());
            List<ClassGroupMessageEntity> classGroupMessageEntity = new ArrayList<>();
            // Null entries are skipped, and so is content for which parsing threw and returned
            // null.
            for (PMDefs.RoomChatMessage chatMessage: getRoomHistoryMessagesResp.content) {
                if (chatMessage == null){
                    continue;
                }
                ClassGroupMessageEntity groupMessageEntity = getClassGroupMessageEntity(chatMessage.content, chatMessage);
                if (groupMessageEntity == null){
                    continue;
                }
                int type = groupMessageEntity.getType();
                // Priority 1 with type 130 gets local type 1001, priority 1 with type 181 gets
                // 1004, and priority 99 with type 130 gets 1003. Every other combination is
                // dropped; for example, priority 99 with type 181 is not added.
                switch (chatMessage.msgPriority){
                    case 1:
                        switch (type){
                            case 130:
                                groupMessageEntity.setLocalType(1001);
                                classGroupMessageEntity.add(groupMessageEntity);
                                break;
                            case 181:
                                groupMessageEntity.setLocalType(1004);
                                classGroupMessageEntity.add(groupMessageEntity);
                                break;
                        }
                        break;
                    case 99:
                        if (type == 130){
                            groupMessageEntity.setLocalType(1003);
                            classGroupMessageEntity.add(groupMessageEntity);
                        }
                        break;
                }
            }
            // The timestamp comes from the last raw entry of the response, whether that entry was
            // kept or skipped by the filter above.
            PMDefs.RoomChatMessage chatMessage = getRoomHistoryMessagesResp.content.get(getRoomHistoryMessagesResp.content.size() - 1);
            groupMessageListener.onClassGroupHistoryMessage(classGroupMessageEntity
                    , chatMessage.timestamp, -1);
        } catch (Exception e) {
            XesLog.d(TAG, "聊天历史消息解析异常 onSendRoomMessageResp");
        }
    }

    @Override
    public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages roomBinaryMessages) {

    }

    @Override
    public void onLeaveRoomResponse(PMDefs.LeaveRoomResp leaveRoomResp) {

    }

    @Override
    public void onSendRoomBinaryMessageResp(PMDefs.SendRoomBinaryMessageResp sendRoomMessageResp) {

    }

    /**
     * 聊天室禁言-回调响应
     */
    @Override
    public void onMuteRoomResponse(List<PMDefs.MuteRoomResp> muteRoomResp) {

    }

    /**
     * 聊天室禁言-通知
     */
    @Override
    public void onMuteRoomNotice(PMDefs.MuteRoomNotice muteRoomNotice) {
        // Null notices are ignored; otherwise the flag goes straight to the listener without any
        // interpretation.
        if (muteRoomNotice == null){
            return;
        }
        if (groupMessageListener != null){
            groupMessageListener.onMuteRoomNotice(muteRoomNotice.flag);
        }
        XesLog.d(TAG, "聊天室禁言-通知 onMuteRoomNotice " + muteRoomNotice.flag);
    }

    /**
     * 获取聊天室禁言状态-回调响应
     */
    @Override
    public void onGetRoomMuteStatusResponse(List<PMDefs.GetRoomMuteStatusResp> getRoomMuteStatusResp) {
        // Only the first status in the list is used. Its flag reaches the same onMuteRoomNotice as
        // live mute notices, so the listener cannot tell a queried status from a pushed one.
        if (getRoomMuteStatusResp == null || getRoomMuteStatusResp.size() <= 0){
            return;
        }
        PMDefs.GetRoomMuteStatusResp getRoomMuteStatus = getRoomMuteStatusResp.get(0);
        if (getRoomMuteStatus == null){
            return;
        }
        if (groupMessageListener != null){
            groupMessageListener.onMuteRoomNotice(getRoomMuteStatus.flag);
        }
        XesLog.d(TAG, "获取聊天室禁言状态-回调响应 onGetRoomMuteStatusResponse");
    }

    /**
     * 获取聊天室信息-回调响应
     */
    @Override
    public void onGetRoomDataResponse(PMDefs.GetRoomDataResp getRoomDataResp) {

    }

    /**
     * 设置聊天室信息-回调响应
     */
    @Override
    public void onSetRoomDataResponse(PMDefs.SetRoomDataResp setRoomDataResp) {

    }

    /**
     * 聊天室信息更新-通知。保存的数据按topic处理，其余按通知消息处理。
     */
    @Override
    public void onRecvRoomDataUpdateNotice(PMDefs.RoomData roomData) {
        XesLog.d("聊天室信息更新-通知用户成功加入聊天室后，会收到系统广播的聊天室信息。onRecvRoomDataUpdateNotice");
        // Any exception, including one thrown by the listener, is swallowed here without logging.
        try {
            // The data map is serialized and sent to debug analytics before any element is
            // processed.
            String chat = JsonUtil.toJson(roomData.data);
            UmsAgentManager.umsAgentDebug(mContext,"WXClassChat", chat);
            if (roomData != null) {
                if (roomData.data == null){
                    return;
                }
                // Elements are handled in the map's iteration order, and that order decides the
                // order of listener calls. Saved values are parsed as topic state and unsaved
                // values as one-off notices.
                for (Map.Entry<String, PMDefs.RoomDataElement> roomDataElementEntry : roomData.data.entrySet()) {
                    if (roomDataElementEntry == null){
                        continue;
                    }
                    PMDefs.RoomDataElement roomDataElement = roomDataElementEntry.getValue();
                    if (roomDataElement == null){
                        continue;
                    }
                    if (roomDataElement.save) {
                        String topic = roomDataElement.value;
                        roomTopicMsg(topic);
                    }else{
                        String msg = roomDataElement.value;
                        // There is no source message here, so getClassGroupMessageEntity stamps
                        // the entity's msgId with the current time.
                        roomNoticeMsg(msg, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches on the JSON type field, which defaults to 0 when absent. Type 105 becomes
     * onRedPackage, type 104 passes the whole object to the single-object onForbiddenWordStudent,
     * and type 103 becomes onOpenChat with the open field. Any other type is parsed again as a
     * message and forwarded only for parsed type 130 (local 1001) or 181 (local 1004).
     */
    private void roomNoticeMsg(String msg, PMDefs.RoomChatMessage chatMessage) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int type = jsonObject.optInt("type");
            if (type == 105) {
                String interactId = jsonObject.optString("interactId");
                // A missing isRob defaults to 0 and a missing from to an empty string; a missing
                // interactId also yields an empty string through optString.
                int isRob = jsonObject.optInt("isRob", 0);
                String from = jsonObject.optString("from", "");
                groupMessageListener.onRedPackage(interactId, isRob, from);
                return;
            } else if (type == 104) {
                groupMessageListener.onForbiddenWordStudent(jsonObject);
                return;
            } else if (type == 103) {
                boolean open = jsonObject.optBoolean("open");
                groupMessageListener.onOpenChat(open);
                return;
            } else {
                // The same JSON text is parsed a second time here to build the full entity.
                ClassGroupMessageEntity classGroupMessageEntity = getClassGroupMessageEntity(msg, chatMessage);
                if (classGroupMessageEntity != null) {
                    int type2 = classGroupMessageEntity.getType();
                    switch (type2){
                        case 130:
                            classGroupMessageEntity.setLocalType(1001);
                            groupMessageListener.onClassGroupMessage(classGroupMessageEntity);
                            break;
                        case 181:
                            classGroupMessageEntity.setLocalType(1004);
                            groupMessageListener.onClassGroupMessage(classGroupMessageEntity);
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies each recognised key of one topic independently, so one object can trigger several
     * listener calls. For example, a topic with both openchat_f and openchat calls onOpenChat
     * twice, and the openchat value arrives last.
     */
    private void roomTopicMsg(String topic) {
        if (groupMessageListener == null){
            return;
        }
        // Null or empty topics are dropped before any JSON parsing.
        if (TextUtils.isEmpty(topic)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(topic);
            int type = jsonObject.optInt("type");
            if (jsonObject.has("disable")) {
                // optJSONObject yields null when the key holds a non-object value, and that null
                // is passed to the listener as-is.
                JSONObject name = jsonObject.optJSONObject("disable");
                groupMessageListener.onForbiddenWordStudent(name);
            }
            if (jsonObject.has("openchat_f")) {
                boolean open = jsonObject.optBoolean("openchat_f");
                groupMessageListener.onOpenChat(open);
            }
            if (jsonObject.has("openchat")) {
                boolean open = jsonObject.optBoolean("openchat");
                groupMessageListener.onOpenChat(open);
            }
            // For type 2002, mute_list entries that are not objects are skipped, and an empty or
            // missing list sends nothing rather than an empty list.
            if (type == 2002) {
                JSONArray mute_list = jsonObject.optJSONArray("mute_list");
                if (mute_list != null && mute_list.length() > 0) {
                    List<ClassGroupForbiddenEntity> classGroupForbiddenEntities = new ArrayList<>();
                    for (int i = 0; i < mute_list.length(); i++) {
                        JSONObject jsonObject1 = mute_list.optJSONObject(i);
                        if (jsonObject1 != null){
                            ClassGroupForbiddenEntity forbiddenEntity = new ClassGroupForbiddenEntity();
                            forbiddenEntity.setName(jsonObject1.optString("name"));
                            forbiddenEntity.setNickname(jsonObject1.optString("nickname"));
                            classGroupForbiddenEntities.add(forbiddenEntity);
                        }
                    }
                    groupMessageListener.onForbiddenWordStudent(classGroupForbiddenEntities);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * Builds a message entity from JSON content plus optional SDK metadata. It returns null
     * whenever parsing or building throws, and every caller treats null as a message to skip.
     */
    private ClassGroupMessageEntity getClassGroupMessageEntity(String content, PMDefs.RoomChatMessage chatMessage) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            ClassGroupMessageEntity classGroupMessageEntity = new ClassGroupMessageEntity();
            // A missing key falls back to 0 for ints and an empty string for strings, so an entity
            // is still built when the content omits every field.
            classGroupMessageEntity.setType(jsonObject.optInt("type"));
            classGroupMessageEntity.setName(jsonObject.optString("name"));
            classGroupMessageEntity.setPath(jsonObject.optString("path"));
            classGroupMessageEntity.setMsg(jsonObject.optString("msg"));
            classGroupMessageEntity.setFrom(jsonObject.optString("from"));
            classGroupMessageEntity.setTo(jsonObject.optString("to"));
            classGroupMessageEntity.setState(jsonObject.optInt("state"));
            classGroupMessageEntity.setUrl(jsonObject.optString("url"));
            classGroupMessageEntity.setWidth(jsonObject.optInt("width"));
            classGroupMessageEntity.setHeight(jsonObject.optInt("height"));
            // mute_list is read the same way as in roomTopicMsg, and an empty or missing list
            // leaves the entity's mute list unset.
            JSONArray mute_list = jsonObject.optJSONArray("mute_list");
            if (mute_list != null && mute_list.length() > 0) {
                List<ClassGroupForbiddenEntity> classGroupForbiddenEntities = new ArrayList<>();
                for (int i = 0; i < mute_list.length(); i++) {
                    JSONObject jsonObject1 = mute_list.optJSONObject(i);
                    if (jsonObject1 != null){
                        ClassGroupForbiddenEntity forbiddenEntity = new ClassGroupForbiddenEntity();
                        forbiddenEntity.setName(jsonObject1.optString("name"));
                        forbiddenEntity.setNickname(jsonObject1.optString("nickname"));
                        classGroupForbiddenEntities.add(forbiddenEntity);
                    }
                }
                classGroupMessageEntity.setMute_list(classGroupForbiddenEntities);
            }
            // With a source message, the id, room, priority, timestamp and raw content are copied
            // from it; the sender's psid and nickname are copied only when fromUserId is present.
            if (chatMessage != null){
                classGroupMessageEntity.setMsgId(chatMessage.msgId);
                classGroupMessageEntity.setToRoomId(chatMessage.toRoomId);
                classGroupMessageEntity.setMessagePriority(chatMessage.msgPriority);
                classGroupMessageEntity.setTimestamp(chatMessage.timestamp);
                classGroupMessageEntity.setContent(chatMessage.content);
                PMDefs.PsIdEntity fromUserId = chatMessage.fromUserId;
                if (fromUserId != null){
                    classGroupMessageEntity.setPsid(fromUserId.psid);
                    classGroupMessageEntity.setNickname(fromUserId.nickname);
                }
            }else{ //无原始消息时用当前时间作为消息id
                classGroupMessageEntity.setMsgId(System.currentTimeMillis());
            }
            return classGroupMessageEntity;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        // Reached only after an exception: a JSONException also prints its stack trace, and any
        // other exception is silent.
        return null;
    }

    /**
     * 获取直播统计数据-回调响应
     */
    @Override
    public void onGetLiveStatisticsResponse(PMDefs.GetLiveStatisticsResp resp) {

    }
}
