/*
 * String constants in three sets by prefix: RTC_TYPE_, BUSINESS_TYPE_ and ERROR_REFERER_. Their
 * names line up with the rtcType, business and referer parameters of RtcLog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.log;

public class RtcLogConstants {

    /**
     * RtcLog copies whatever rtcType string it receives and does not check it against these two
     * values.
     */
    public static final String RTC_TYPE_ENGINE = "engine";
    public static final String RTC_TYPE_CHANNEL = "channel";

    /**
     *  3v3_video：视频通话
     *  3v3_audio：语音通话
     * */
    public static final String BUSINESS_TYPE_3V3_1V1 = "3v3_1v1";
    public static final String BUSINESS_TYPE_3V3_AUDIO = "3v3_audio";
    public static final String BUSINESS_TYPE_3V3_VIDEO = "3v3_video";
    public static final String BUSINESS_TYPE_ROLE_PLAY = "role_play";
    public static final String BUSINESS_TYPE_VIDEO_CHAT = "video_chat";
    public static final String BUSINESS_TYPE_VIDEO_CALL = "video_call";
    public static final String BUSINESS_TYPE_3V3_FRAME = "3v3_frame";
    public static final String BUSINESS_TYPE_3V3_TUTOR = "3v3_tutor";
    public static final String BUSINESS_TYPE_3V3_TEACHER = "3v3_teacher";
    public static final String BUSINESS_TYPE_3V3_INTERACTIVE = "3v3_interactive";

    /**
     * The 1v6 keys reuse the frame, tutor and teacher suffixes of their 3v3 counterparts.
     */
    public static final String BUSINESS_TYPE_1V6_FRAME = "1v6_frame";

    public static final String BUSINESS_TYPE_1V6_TUTOR = "1v6_tutor";
    public static final String BUSINESS_TYPE_1V6_TEACHER = "1v6_teacher";
    /**
     * 集体发声
     * */
    public static final String BUSINESS_TYPE_Collective_Speech = "collective_speech";

    /**
     * error referer  引用
     * */
    public static final String ERROR_REFERER_INIT_TOKEN = "initWithToken";
    /**
     * Referer values are camel-case call names, unlike the lowercase snake-case business keys.
     */
    public static final String ERROR_REFERER_JOIN = "joinRoom";
    public static final String ERROR_REFERER_ON_ERROR = "onError";
 
}
