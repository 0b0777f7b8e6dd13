/*
 * Display states for a student tile. updateRTCVideoState produces every value from NO_STUDENT
 * through OFFLINE except TEACHER_MUTE.
 */
package com.evrirex.base.live.rtc.view;

public enum RTCVideoState {
    NO_STUDENT,
    AI,
    FLUENT,
    CONNECTING,
    CONNECTED,
    NO_VIDEO,
    TEACHER_MUTE,

    CAMERA_ERROR,
    OFFLINE,

    CHOOSE,
    /*上麦状态*/
    LINK_MIC,

    /*被选中发言*/
    NEXT_CHOOSE,
    /*准备发言*/
    READY_SPEECH
}
