/*
 * Shared chat limits, integer codes for message kinds, user-facing prompt strings, the mode key
 * for chat notices, timing values and toast style codes. The message kind codes are not in numeric
 * order: 3 is declared last, and 6 is deprecated.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.constant;

public interface ChatConstant{

    /**
     * 消息文字个数限制
     */
    public static final int MAX_INPUT_LEN = 40;
    /**
     * 消息队列最大数量
     */
    public static final int MAX_MSG_COUNT = 30;

    /**
     * A second count limit, separate from MAX_MSG_COUNT, with no description here.
     */
    public static final int MAX_NEW_MSG_COUNT = 120;

    /**
     * 聊天记录--我
     */
    public static final int MESSAGE_MINE = 0;
    /**
     * 聊天记录--老师
     */
    public static final int MESSAGE_TEACHER = 1;
    /**
     * 聊天记录-- 同学
     */
    public static final int MESSAGE_CLASS = 2;
    /**
     * 聊天记录-- 班主任
     */
    public static final int MESSAGE_COUN_TEACHER = 4;

    /**
     * Message kind code 5, declared without a description; it follows the teacher and
     * class-teacher codes.
     */
    public static final int MESSAGE_MANAGER = 5;

    /**
     * Deprecated code 6; it sits in the same number range as the message kinds, so new kinds
     * should not take this value.
     */
    @Deprecated
    public static final int EVEN_DRIVE_REPORT = 6;

    /**
     * 鲜花
     */
    int MESSAGE_FLOWERS = 7;

    /**
     * 系统聊天记录--别人
     */
    public static final int MESSAGE_SYSTEN_NOTICE = 8;
    /**
     * 系统聊天记录--自己
     */
    public static final int MESSAGE_SYSTEN_NOTICE_MINE = 9;

    /**
     * 分组id对应的tip
     */
    public static final int MESSAGE_TIP_GROUP = 10;

    /**
     * 直播间名称的tip
     */
    public static final int MESSAGE_LIVE_TITLE = 11;
    /**
     * 聊天记录-系统tip
     */
    public static final int MESSAGE_TIP = 3;

    /**
     * Text telling the user to enter valid content; it is kept beside MESSAGE_CHINESE as a
     * user-facing string.
     */
    public static final String MESSAGE_EMPTY = "请输入有效信息！";
    /**
     * 班级禁止发送中文
     */
    public static final String MESSAGE_CHINESE = "你的班级已禁止中文发言！";
    /**
     * 系统通知
     */
    public static final String SYSTEM_TIP = "系统通知";
    /**
     * 连接成功tip
     */
    public static final String NOTICE_CHAT_KEY = "130";
    /**
     * 间隔发一条消息的时间 单位为毫秒
     */
    public static final long SEND_MSG_INTERVAL = 5000;
    /**
     * Unlike SEND_MSG_INTERVAL, this value states no unit.
     */
    public static final long MOVE_DURATION = 300;
    /**
     * Direction codes for the move, 1 for left and 2 for right.
     */
    public static final int MOVE_DIRECTION_LEFT = 1;
    public static final int MOVE_DIRECTION_RIGHT = 2;
    /**
     * toast类型，白色
     */
    public static final int TOAST_TYPE_WHITE = 1;

    /**
     * Dark toast style, the counterpart of TOAST_TYPE_WHITE (1).
     */
    public static final int TOAST_TYPE_DARK = 2;
}
