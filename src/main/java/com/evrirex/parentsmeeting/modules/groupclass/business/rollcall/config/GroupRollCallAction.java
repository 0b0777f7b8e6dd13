/*
 * Numeric codes for group-class roll-call animations. Positive codes 1 to 10 cover answer results,
 * accuracy bands and prizes, while -3 to 0 cover the live-explanation roll call appearing and
 * leaving. The drivers pass LEFT_IN and LEFT_OUT to RollCallPager.playInOrOut. The two ranges do
 * not overlap, so one int can carry either kind.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.config;

public class GroupRollCallAction {
    /**
     * 答题真确消失
     */
    public static final int ACTION_RIGHT_DONE = 1;
    /**
     * 答题错误、未答题消失
     */
    public static final int ACTION_WRONG_UN_DONE = 2;
    /**
     * 答对40%
     */
    public static final int ACTION_PERCENT_40 = 3;
    /**
     * 答对60%
     */
    public static final int ACTION_PERCENT_60 = 4;
    /**
     * 答对75%
     */
    public static final int ACTION_PERCENT_75 = 5;
    /**
     * 答对90%
     */
    public static final int ACTION_PERCENT_90 = 6;
    /**
     * 答对100%
     */
    public static final int ACTION_PERCENT_100 = 7;
    /**
     * playFirstPrize
     */
    public static final int ACTION_FIRST = 8;
    /**
     * playSecondPrize
     */
    public static final int ACTION_SECOND = 9;
    /**
     * 未完成小测答案
     */
    public static final int ACTION_UN_DONE = 10;
    /**
     * 直播讲解点名左侧出现
     */
    public static final int ROLL_CALL_ACTION_LEFT_IN = -1;
    /**
     * 直播讲解下一个问题点名消失
     */
    public static final int ROLL_CALL_ACTION_LEFT_OUT = 0;
    /**
     * 直播讲解ai使打开
     */
    public static final int ROLL_CALL_ACTION_BOTTOM_IN = -3;
    /**
     * 直播讲解ai使关闭
     */
    public static final int ROLL_CALL_ACTION_BOTTOM_OUT = -2;
    /**
     * Base location for action audio; it ends with a slash, so a file name can be appended
     * directly.
     */
    public static final String ACTION_AUDIO_PATH = "https://cdn.example/files/audio/groupclass/audio/";

}
