package com.evrirex.base.live.rtc.constants;

/**
 * RTC 房间操作的结果码
 */
public class ErrorCode {
    /** 房间已存在（正在连接或已加入） */
    public static final int CODE_ROOM_EXISTED = 1;
    /** 参数不对 */
    public static final int ERROR_ILLEGAL_ARGUMENT = -1;
    /** 初始化 token 失败 */
    public static final int ERROR_INIT_WITH_TOKEN_FAIL = -2;
    /** 已有不受控制的房间 */
    public static final int ERROR_EXIST_UNCONTROLLABLE_ROOM = -3;
}
