package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view;

/**
 * updateRTCVideoState never produces TEACHER_MUTE, CHOOSE or LINK_MIC; those are set from outside,
 * e.g. through changeVideoState.
 */
public enum RTCVideoState {
    NO_STUDENT,//no student live streaming
    AI,
    FLUENT,//user selected Fluent mode
    CONNECTING,//user is connecting
    CONNECTED,///user is connected
    NO_VIDEO,//user has video disabled
    TEACHER_MUTE,//teacher has mute student's video
    CAMERA_ERROR,//user's camera error
    OFFLINE,// user offline 用户离线
    CHOOSE,
    LINK_MIC,//连麦
}
