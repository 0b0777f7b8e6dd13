/*
 * Constants for the link-mic feature. The MICRO_ values are status codes; VideoChatIRCBll writes
 * MICRO_RAISE, MICRO_GIVEUP and MICRO_ERROR into the status field of its outgoing notices. The
 * RAISEHAND_ values are a separate set of hand-raise states whose numbers overlap the MICRO_
 * codes, so the two sets must not be compared with each other.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config;

public class VideoChatConfig {
    public static String LIVE_LINK_MICRO = "live_selectmic";
    final public static int MICRO_ON = 1;
    final public static int MICRO_OFF = 2;
    final public static int MICRO_ONMIC_NUM = 3;//麦上人数
    final public static int MICRO_ACCEPT_OR_START = 4;
    /**
     * 切换麦上和麦下
     */
    final public static int MICRO_SWITCH = 5;
    final public static int MICRO_RAISE = 6;
    final public static int MICRO_GIVEUP = 7;
    final public static int MICRO_ERROR = 8;
    /***
     * 插麦类型 1全体 2个人
     */
    public static int MICRO_TYPE_GROUP = 1;
    public static int MICRO_TYPE_ORDER = 2;

    final public static int RAISEHAND_ACCEPT = 4;
    final public static int RAISEHAND_GIVEUP = 3;
    final public static int RAISEHAND_RAISE = 2;
    final public static int RAISEHAND_NOTRAISE = 1;
    final public static int RAISEHAND_NOPERMISSION = -1;
    final public static int RAISEHAND_STARTMICRO = 5;
    final public static int RAISEHAND_QUIT = 6;
    final public static int RAISEHAND_STOP = 7;
    final public static int RAISEHAND_FAIL = 8;
}
