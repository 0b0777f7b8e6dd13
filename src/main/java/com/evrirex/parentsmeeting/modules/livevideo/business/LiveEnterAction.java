/*
 * Declares callbacks for each stage of entering a live room: module init, scheduling connection
 * and playback, each with start, success and fail hooks.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 直播间进入的各个过程
 */
public interface LiveEnterAction {
    /**
     * Intended values for the liveType parameter of the play callbacks.
     */
    String LIVE_TYPE_RTC = "rtc";
    String LIVE_TYPE_RTMP = "rtmp";

    /**
     * 初始模块开始
     */
    void onInitModuleStart();

    /**
     * 初始模块成功
     */
    void onInitModuleSuccess();

    /**
     * 初始模块失败
     *
     * @param errorCode
     * @param msg
     */
    void onInitModuleFail(int errorCode, String msg);

    /**
     * 连接调度开始
     */
    void onIRCConnectStart();

    /**
     * 连接调度成功
     */
    void onIRCConnectSuccess();

    /**
     * 连接调度失败
     *
     * @param errorCode
     * @param msg
     */
    void onIRCConnectFail(int errorCode, String msg);

    /**
     * 请求播放
     */
    void onPlayStart(String liveType);

    /**
     * 开始播放
     */
    void onPlaySuccess(String liveType, long firstFrameOutTime);

    /**
     * 播放失败
     */
    void onPlayFail(String liveType, int error, String msg);

    /**
     * Play-stage callback taking only liveType, with no error code or message.
     */
    void onPlayTeacherQuit(String liveType);
}
