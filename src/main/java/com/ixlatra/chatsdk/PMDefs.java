package com.ixlatra.chatsdk;

/**
 * Data types of the chat SDK: the server settings handed to init, the channel handle and the
 * notices a channel reports to its ITMChannelListener.
 */
public class PMDefs {

    /** 通道状态：未知、网络不可用、服务器连接中、连接成功、断开连接 */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_NET_UNAVAILABLE = 1;
    public static final int STATUS_CONNECTING = 3;
    public static final int STATUS_CONNECTED = 4;
    public static final int STATUS_DISCONNECTED = 5;

    /** 返回码 */
    public static final int RESULT_OK = 0;
    public static final int RESULT_PARAM_ERR = 1;
    public static final int RESULT_SDK_NOT_INIT = 2;
    public static final int RESULT_SERVER_CONNECTING = 12;

    /** 日志/配置服务器地址 */
    public static class SdkPropertyEntity {
        public String hostname;
        public String backupIp;
        public String protocol;
        public String url;
        public int port;
    }

    public static class ChannelResult {
        public int code;
        public TMChannel tmChannel;
    }

    public static class TMChannelStatusNotice {
        public int status;
    }

    public static class TMSendChannelDataResponse {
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
}
