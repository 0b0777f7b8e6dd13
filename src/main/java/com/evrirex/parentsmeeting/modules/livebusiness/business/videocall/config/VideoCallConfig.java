/*
 * Shared constants for the video-call feature: a log tag, a key with two possible text values,
 * call-state codes and status codes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config;

public class VideoCallConfig {

    public static final String TEMP_VALUE_NOTICE = "notice";
    public static final String TEMP_VALUE_TOPIC = "topic";
    public static final String VERSION = "2020-04-02 16:17";
    public static final String TAG = "VideoCall";
    public static final String TEMP_KEY = "video_call_notice_topic";

    /**
     * State codes 1 to 3 reuse values of the STATUS codes below, so an int alone does not show
     * which group it comes from.
     */
    public static final int VIDEO_CALL_STATE_SUCCESS = 1;
    public static final int VIDEO_CALL_STATE_CONNECTING = 2;
    public static final int VIDEO_CALL_STATE_STU_LEAVE = 3;

    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 2;
    public static final int STATUS_HANDNUM = 3;
    public static final int STATUS_CHOOSE = 4;
    public static final int STATUS_THUMB_UP = 5;
    public static final int STATUS_REQUEST_MIC = 6;
    public static final int STATUS_GIVEUP_MIC = 7;
    public static final int STATUS_TEACHER_QUIT = 8;
}
