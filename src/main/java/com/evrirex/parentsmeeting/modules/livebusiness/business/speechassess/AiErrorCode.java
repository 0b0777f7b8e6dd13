/*
 * Groups integer error codes used by speech assessment as public constants, spread over ranges:
 * 1101 to 1105 for empty input and local result timeout, 1131 to 1134 and 1151 to 1155 for
 * client-side connection, session and decoding problems, the 1200s for decoder returns, and 1300
 * for audio format.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

/**
 * 功能：语音错误码
 *
 */

public class AiErrorCode {
    public static final int EMPTY_AUDIO = 1102;// 录音文件为空
    public static final int EMPTY_STRING = 1101;// 评测文本为空
    public static final int LOCAL_GET_EVALUATION_RESULT_TIMEOUT = 1105;// 本地获取不到评测答案超时
    /**
     * 服务器评语错误码：
     */
    public static final int DECODER_RETURN_TIME_OUT = 1200;
    /**
     * 端上错误码：
     */
    //录音文件为空
    public static final int EMPTY_AUDIO_ERROR_CODE = 1151;
    //会话id出错
    public static final int SESSION_ERROR = 1152;
    //消息解析出错
    public static final int MESSAGE_PARSE_ERROR = 1153;
    //解码器异常
    public static final int DECODER_EXCEPTION_ERROR = 1154;
    //网络异常断线
    public static final int NETWORK_ABNORMAL_DISCONNECTION = 1155;
    //webSocket超时
    public static final int WEBSOCKET_TIME_OUT = 1131;
    //网络请求失败
    public static final int NETWORK_FAIL = 1132;
    //服务连接被拒绝
    public static final int WEBSOCKET_CONN_REFUSE = 1133;
    //本地断线
    public static final int LOCAL_DISCONNECTION = 1134;
    //音频格式有误
    public static final int AUDIO_FORMAT_ERROR = 1300;

    /**
     * 解码器返回码
     */
    public static final int DECODER_IS_CURRENTLY_BUSY = 1210;
    /**
     * Has the same value, 1200, as DECODER_RETURN_TIME_OUT, so a received 1200 matches both
     * constants and they cannot be told apart.
     */
    public static final int DECODER_RETURN_TIMEOUT = 1200;

}
