/*
 * Int codes for the message settings list: CLOSE and OPEN are switch statuses and the rest are row
 * view types; DISTURB_PUSH and DISTURB_OPEN are both 1, told apart only by which field they are
 * compared with.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

/**
 * 消息免打扰数据
 */

public class MsgDisturbConfig {

    public static final int DISTURB_CLOSE = 0;//关闭

    public static final int DISTURB_OPEN = 1;//开启

    public static final int DISTURB_LINE = 2;//一条线

    public static final int DISTURB_NOTIFICATION = 3;//常驻通知栏

    public static final int DISTURB_COMMON = 4;//其他通用消息

    public static final int DISTURB_BOTTOM = 5;//BOTTOM

    /**
     * PUSH推送
     **/
    public static final int DISTURB_PUSH = 1;
}
