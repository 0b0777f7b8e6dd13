/*
 * String codes naming states a student's live RTC session can be in, such as ready, getting a
 * token, streaming, background, camera taken or closed, unsupported, forbidden and disconnected,
 * grouped as constants inside an annotation type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

public @interface StudentStatus {

    //准备好
    public static final String RTC_READY = "rtcready";
    //获取token
    public static final String RTC_GET_TOKEN = "rtcgettoken";
    public static final String RTC_HUDONG = "rtchudong";
    //辅导中
    public static final String RTC_FUDAO = "rtcfudao";
    //推流中
    public static final String RTC_PUSH_STREAM = "rtcpushstream";
    //前后台切换
    public static final String BACKGROUND = "background";
    public static final String CAMERA_TAKEN = "camerataken";
    public static final String CAMERA_CLOSED = "cameraclosed";
    //不支持
    public static final String UNSUPPORTED = "unsupported";
    public static final String FORBIDDEN = "forbidden";
    public static final String DISCONNECT = "disconnect";
}
