/*
 * Shared constants for the operation H5 feature: full and small screen modes, the three close
 * reasons (countdown, student, teacher), the message names the web page sends, and the property
 * keys used to look up page URLs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config;

public class OperationH5Config {

    public static final int TYPE_FULL_SCREEN = 1;
    public static final int TYPE_SMALL_SCREEN = 2;

    public static final int TYPE_COUNTDOWN_CLOSE = 1;
    public static final int TYPE_STUDENT_CLOSE = 2;
    public static final int TYPE_TEACHER_CLOSE = 3;

    /**
     * Message names exchanged with the web page: it reports that it has loaded, asks to show, hide
     * or toggle the bar, asks to close, returns a callback, or reports a change to its rectangle.
     */
    public static final String MESSAGE_LOADED = "loaded";
    public static final String MESSAGE_SHOWBAR = "showbar";
    public static final String MESSAGE_HIDEBAR = "hidebar";
    public static final String MESSAGE_TOGGLEBAR = "togglebar";
    public static final String MESSAGE_CLOSE = "close";
    public static final String MESSAGE_CALLBACK = "callback";
    public static final String MESSAGE_RECT_CHANGE = "rect_change";


    /**
     * Unlike the constants above these are static but not final, so they can be reassigned at run
     * time; the driver classes pass the two activity keys to getProperties to find the page URL.
     */
    public static String LEC_CREATOR_INFO_URL_KEY = "creatorInfoUrl";// 讲播间：拉取创作者信息
    public static String LEC_CREATOR_FOLLOW_URL_KEY = "creatorFollowUrl";// 讲播间：关注接口
    public static String LEC_OPERATION_H5_KEY = "lightliveH5Url";// 小班直播：运营H5
    public static String LEC_OPERATION_H5_ACTIVITY_KEY = "lightLiveActivityUrl";// 小班直播：运营活动H5
    public static String BIG_LIVE_H5_ACTIVITY_KEY = "lightliveTaichiMobile";//大班直播：运营活动H5

}
