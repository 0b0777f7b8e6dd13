/*
 * Fixed values for the main class: server state codes for the three interaction modes,
 * low-resolution RTC video settings, a fallback student name, the default student audio bitrate,
 * and freeze time limits written as seconds times 1000.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config;

public class MainClassConstants {
    /**
     * 流畅，多人互动，单人互动 对应 服务器 状态
     */
    public static final int STATE_CLASS_MAIN = 0;
    public static final int STATE_CLASS_TOGETHER = 1;
    public static final int STATE_CLASS_ROLL = 2;
    /**
     * rtc 视频参数
     */
    public static final int RTC_VIDEO_WIDTH = 320;
    public static final int RTC_VIDEO_HEIGHT = 240;
    public static final int RTC_VIDEO_FPS = 10;
    public static final int RTC_VIDEO_BITRATE = 120;
    public static final int RTC_STREAM_TYPE_LOW = 1;
    public static final int RTC_STREAM_TYPE_HD = 0;
    public static final String NO_AVAILABLE_NAME = "网校学员";
    /**
     * 学生音频码率
     */
    public static final int STUDENT_AUDIO_BITRATE_DEFAULT = 16000;
    /**
     * 卡顿时间
     */
    public static final int FROZEN_TIME_LIMIT_DEFAULT = 30 * 1000;
    public static final int FROZEN_TIPS_LIMIT_DEFAULT = 10 * 1000;
    public static final int INTERACTIVE_STUDENT_COUNT_DEFAULT = 3;
}
