/*
 * Holds the plain data carriers passed between the chat SDK and its listeners: integer status and
 * result codes, plus public-field classes that a caller fills (the server settings) or that arrive
 * as arguments of the ITMChannelListener, IChatClientListener, IRoomChatListener and
 * IPeerChatListener callbacks. None of the classes checks what it holds, and only PsIdEntity has a
 * constructor, so every field of the others starts as null, 0 or false until assigned.
 */
package com.ixlatra.chatsdk;

import java.util.HashMap;
import java.util.List;

/**
 * Data types of the chat SDK: the server settings handed to init, the channel handle and the
 * notices a channel reports to its ITMChannelListener; below them, the live information, responses
 * and notices of ChatClient and its room and peer managers.
 */
public class PMDefs {

    /** 通道状态：未知、网络不可用、服务器连接中、连接成功、断开连接 */
    public static final int STATUS_UNKNOWN = 0;
    /**
     * The values skip 2, so compare a status against these names rather than treat them as a dense
     * range or an array index.
     */
    public static final int STATUS_NET_UNAVAILABLE = 1;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_CONNECTED = 4;
    public static final int STATUS_DISCONNECTED = 5;

    /** 返回码 */
    public static final int RESULT_OK = 0;
    /**
     * Only RESULT_OK is zero, so a nonzero code from this set means failure and its exact value
     * tells the cause.
     */
    public static final int RESULT_PARAM_ERR = 1;
    public static final int RESULT_SDK_NOT_INIT = 2;
    public static final int RESULT_SERVER_CONNECTING = 12;

    /** 日志/配置服务器地址 */
    public static class SdkPropertyEntity {
        /**
         * port is a primitive int, so an entity left unfilled reports port 0 rather than null, and
         * reading code cannot tell an unset port from zero.
         */
        public String hostname;
        public String backupIp;
        public String protocol;
        public String url;
        public int port;
    }

    public static class ChannelResult {
        /**
         * code and tmChannel are assigned separately, so check code before using tmChannel, which
         * stays null if never set.
         */
        public int code;
        public TMChannel tmChannel;
    }

    public static class TMChannelStatusNotice {
        public int status;
    }

    public static class TMSendChannelDataResponse {
        /**
         * Same fields as TMSendChannelBinaryDataResponse, but the two are distinct types with no
         * common parent besides Object, so one handler method cannot take both.
         */
        public int code;
        public String info;
        public long msgId;
        public long preMsgId;
    }

    public static class TMSendChannelBinaryDataResponse {
        public int code;
        public String info;
        public long msgId;
        public long preMsgId;
    }

    public static class TMRecvChannelDataNotice {
        public String from;
        public String content;
        public long msgId;
    }

    public static class TMRecvChannelBinaryDataNotice {
        public String from;
        /**
         * content is an array field, so whoever holds this object can change its bytes in place.
         */
        public byte[] content;
        public long msgId;
    }

    public static class TMChannelKickoutResponse {
        public int code;
        public String info;
    }

    public static class TMChannelKickoutNotice {
        public int code;
        public String info;
    }

    /** 直播信息：昵称即聊天室里的用户名 */
    public static class LiveInfo {
        public String nickname;
        public String liveId;
        public String classId;
        public String businessId;
    }

    /** 聊天用户：昵称和磐石id */
    public static class PsIdEntity {
        public String nickname;
        public String psid;

        /**
         * The only constructor among these types. PsIdEntity has no equals or hashCode, so == or a
         * HashSet of them compares identity, and two objects for the same psid count as different
         * unless the caller compares psid itself.
         */
        public PsIdEntity(String nickname, String psid) {
            this.nickname = nickname;
            this.psid = psid;
        }
    }

    public static class LoginResp {
        public int code;
        public String info;
        public PsIdEntity userInfo;
    }

    public static class LogoutNotice {
        public int code;
        public String info;
        public PsIdEntity userInfo;
        public List<String> roomIds;
    }

    public static class KickoutNotice {
        public int code;
        public String info;
    }

    public static class NetStatusResp {
        public int netStatus;
    }

    public static class JoinRoomResp {
        public int code;
        public String info;
        public String roomId;
        public PsIdEntity userInfo;
    }

    public static class JoinRoomNotice {
        public String info;
        public String roomId;
        public PsIdEntity userInfo;
    }

    public static class LeaveRoomResp {
        public int code;
        public String info;
        public String roomId;
        public PsIdEntity userInfo;
    }

    public static class LeaveRoomNotice {
        public String info;
        public String roomId;
        public PsIdEntity userInfo;
    }

    /** 成员列表：52为分页，53为最后一页 */
    public static class RoomUserList {
        public int code;
        public String roomId;
        public List<PsIdEntity> userList;
    }

    public static class GetRoomUserListResp {
    }

    /** 房间信息，51时content带number（人数）和topic */
    public static class RoomMetaData {
        public int code;
        public String roomId;
        /**
         * Values are strings, so the number entry that comes with code 51 must be parsed, e.g.
         * Integer.parseInt(content.get("number")), and get returns null when the key is absent.
         */
        public HashMap<String, String> content;
    }

    public static class RoomTopic {
        public int code;
        public String roomId;
        public String topic;
    }

    public static class RoomUserCountUpdateNotice {
        /**
         * Each map holds Integer objects. get on a missing key returns null, and unboxing that
         * null into an int throws NullPointerException, so check for null before reading a count.
         */
        public HashMap<String, Integer> userCount;
        public HashMap<String, Integer> studentCount;
        public HashMap<String, Integer> teacherCount;
    }

    public static class RoomChatMessage {
        public String toRoomId;
        public PsIdEntity fromUserId;
        public String content;
        public int msgPriority;
        public long msgId;
        public long timestamp;
    }

    public static class PeerChatMessage {
        public PsIdEntity fromUserId;
        public String content;
        public int msgPriority;
        public long msgId;
        public long timestamp;
    }

    public static class SendRoomMessageResp {
        public int code;
        public String info;
        public String toRoomId;
        public PsIdEntity fromUserInfo;
        public long preMsgId;
        public long msgId;
    }

    public static class SendPeerMessageResp {
        public int code;
        public String info;
        public PsIdEntity toUserInfo;
        public long preMsgId;
        public long msgId;
    }

    public static class SendRoomBinaryMessageResp {
    }

    public static class RoomChatBinaryMessage {
        public String roomId;
        public PsIdEntity from;
        public String key;
        public long keyMsgId;
        public long msgId;
        public byte[] content;
        public long timestamp;
    }

    public static class RoomHistoryMessages {
        public List<RoomChatMessage> content;
    }

    public static class RoomHistoryBinaryMessages {
        public int code;
        public String info;
        public String key;
        public boolean order;
        public long traceId;
        public List<RoomChatBinaryMessage> content;
    }

    /** 房间数据的一项：save为true的是保存的状态（topic），其余为通知 */
    public static class RoomDataElement {
        public String value;
        /**
         * save splits the entries into saved state such as topic and one-off notices, so a handler
         * that keeps room state stores only the entries whose save is true.
         */
        public boolean save;
    }

    public static class RoomData {
        public String roomId;
        public PsIdEntity handler;
        public long msgId;
        /**
         * The map field is named data here but datas in GetRoomDataResp, though both hold
         * RoomDataElement values keyed by String.
         */
        public HashMap<String, RoomDataElement> data;
    }

    public static class GetRoomDataResp {
        public int code;
        public String info;
        public String roomId;
        public long requestId;
        public HashMap<String, RoomDataElement> datas;
    }

    public static class SetRoomDataResp {
    }

    public static class GetLiveStatisticsResp {
        public String key;
        public HashMap<String, String> datas;
    }

    public static class MuteRoomNotice {
        public String roomId;
        public int flag;
        public PsIdEntity handler;
    }

    public static class MuteRoomResp {
    }

    public static class GetRoomMuteStatusResp {
        public String roomId;
        public int flag;
    }
}
