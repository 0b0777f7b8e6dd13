/*
 * Integer codes for the IM message module: message templates, message types and subtypes, user
 * types, upload and review states, direction and notification style. The codes are compared
 * against different entity fields, so numbers repeat across groups. For example, 8 is both
 * MSG_TYPE_BUSINESS and MSG_TYPE_NO_SUPPORT, and 2 is both MSG_TYPE_LIKE and MSG_TYPE_UN_CONTRACT.
 * A value means something only next to the field it is read from. MsgBusinessUtils switches on the
 * template codes and maps type codes to display strings.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.constant;

public class XesIMConstant {

    /**
     * 消息卡片后台dataType
     */
    public static final int MSG_ITEM_CONVERSATION_TYPE = 0;

    /**
     * 未读
     */
    public static final int MSG_ITEM_UNREAD_TYPE = 1;

    /**
     * 封条消息上传状态等待中
     */
    public static final int MSG_UPLOAD_STATUS_WAITING = 1;

    /**
     * 封条消息上传状态成功
     */
    public static final int MSG_UPLOAD_STATUS_SUCCESS = 2;

    /**
     * 封条消息上传状态失败
     */
    public static final int MSG_UPLOAD_STATUS_FAIL = 3;

    /**
     * 消息方向
     */
    public static final int MSG_FROM_LEFT = 1;
    public static final int MSG_FROM_RIGHT = 2;

    /**
     * 新消息提醒类型
     */
    public static final int MSG_NOTIFY_TYPE_NUMBER = 1;
    public static final int MSG_NOTIFY_TYPE_RED = 2;

    /**
     * 评论内容类型
     */
    public static int COMMENT_TYPE_TEXT = 1;
    /**
     * These four are static but not final, so they are not compile-time constants. They cannot be
     * switch case labels, and code compares them with if/else, as MsgBusinessUtils does for reply
     * subtypes.
     */
    public static int COMMENT_TYPE_VOICE = 2;
    public static int COMMENT_TYPE_VIDEO = 3;
    public static int COMMENT_TYPE_IMAGE = 4;


    /**
     * 是否显示读书达人 头像
     */
    public static int RECITER_ICON_SHOW = 1;

    /**
     * 官方消息审核
     */
    public static final int MSG_VERIFY_WAITING = 1;
    public static final int MSG_VERIFY_SUCCESS = 2;
    public static final int MSG_VERIFY_FAIL = 3;


    /**
     * 读书小报消息模板
     * 001 文本
     * 002 语音
     * 003 表情
     * 004 媒体链接
     * 005 图片
     * 006 业务消息
     * 007 点赞消息
     * 008 评论消息
     * 009 通知消息
     */
    public static final int MSG_TEMPLE_TEXT = 1;
    public static final int MSG_TEMPLE_VOICE = 2;
    public static final int MSG_TEMPLE_FACE = 3;
    public static final int MSG_TEMPLE_URL = 4;
    public static final int MSG_TEMPLE_IMAGE = 5;
    public static final int MSG_TEMPLE_BUSINESS = 6;
    public static final int MSG_TEMPLE_PRAISE = 7;
    public static final int MSG_TEMPLE_COMMENT = 8;
    public static final int MSG_TEMPLE_NOTICE = 9;
    /**
     * 小报新增IM消息
     * 010 系统评论
     * 011 解密协议(含头像)
     * 012 解密协议(不含头像)
     * 013 引用消息
     */
    public static final int MSG_TEMPLE_SYSTEM_COMMENT = 10;
    /**
     * Templates 11 and 12 carry no parsed payload: jsonConvertEntity leaves the entity untouched,
     * and formatLastMessageContent shows the unknown-message tip for them.
     */
    public static final int MSG_TEMPLE_NO_SUPPORT_WITH_HEADER = 11;
    public static final int MSG_TEMPLE_NO_SUPPORT_WITHOUT_HEADER = 12;
    public static final int MSG_TEMPLE_QUOTE = 13;


    /**
     * C端判断合法消息的边际值
     * 收发的消息的模板放到该范围内为合法
     */
    public static final int MSG_TEMPLE_LEGAL_MIN = MSG_TEMPLE_TEXT;
    /**
     * Together these bounds make checkMsgEntityLegal accept template ids 1 to 13 inclusive. A
     * template added after MSG_TEMPLE_QUOTE is rejected unless this maximum is moved to it.
     */
    public static final int MSG_TEMPLE_LEGAL_MAX = MSG_TEMPLE_QUOTE;

    /**
     * 业务消息
     */
    public static final int MSG_TYPE_BUSINESS = 8;


    /**
     * 个人头像
     */
    public static final int USER_TYPE_ORDINARY = 1;
    /**
     * 老师头像
     */
    public static final int USER_TYPE_TEACHER = 3;
    /**
     * 官方头像
     */
    public static final int USER_TYPE_OFFICIAL = 4;
    /**
     * 笔者头像
     */
    public static final int USER_TYPE_AUTHOR = 5;

    /**
     * 业务消息类型
     */
    /**
     * 未签约
     */
    public static final int MSG_TYPE_NONE_CONTRACT = 0;
    /**
     * 签约
     */
    public static final int MSG_TYPE_CONTRACT = 1;
    /**
     * 解约
     */
    public static final int MSG_TYPE_UN_CONTRACT = 2;

    /**
     * 点赞
     */
    public static final int MSG_TYPE_LIKE = 2;
    /**
     * 评论
     */
    public static final int MSG_TYPE_COMMENT = 1;


    /**
     * 系统订单
     */
    public static final int MSG_TYPE_SYSTEM_ORDER = 4;
    /**
     * 系统通知
     */
    public static final int MSG_TYPE_SYSTEM_NOTICE = 6;
    /**
     * 系统事件
     */
    public static final int MSG_TYPE_SYSTEM_EVENT = 5;


    /**
     * 老师，笔者，官方消息交互
     */
    public static final int MSG_TYPE_INTERACTION = 1;
    /**
     * 官方消息加精
     */
    public static final int MSG_TYPE_OFFICIAL_ESSENCE = 3;
    /**
     * 官方消息置顶
     */
    public static final int MSG_TYPE_OFFICIAL_TOPPING = 4;
    /**
     * 官方消息曝光
     */
    public static final int MSG_TYPE_OFFICIAL_EXPOSED = 5;
    /**
     * 私信信息
     */
    public static final int MSG_TYPE_PRIVATE = 7;
    /**
     * 未则不支持消息
     */
    public static final int MSG_TYPE_NO_SUPPORT = 8;

    /**
     * pdf请求地址返回状态
     */
    public static final int MSG_URL_SUCCESS = 3;


    /**
     * 老版本模板
     * 001 文本
     * 002 语音
     * 003 表情
     * 005 链接
     * 006 业务消息
     * 007 图片
     */

    public static final int MSG_LETTER_TEXT = 1;
    /**
     * This numbering differs from the MSG_TEMPLE set: 4 is not assigned, 5 is a link here but an
     * image there, and 7 is an image here but praise there. A code must be read against the set it
     * came from.
     */
    public static final int MSG_LETTER_VOICE = 2;
    public static final int MSG_LETTER_STICKERS = 3;
    public static final int MSG_LETTER_URL = 5;
    public static final int MSG_LETTER_BUSINESS = 6;
    public static final int MSG_LETTER_IMAGE = 7;
    public static final int MSG_LETTER_NO_SUPPORT = 8;


}
