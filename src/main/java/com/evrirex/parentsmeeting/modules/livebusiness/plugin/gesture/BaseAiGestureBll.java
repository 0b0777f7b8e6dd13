/*
 * Callbacks that a gesture screen implements; the AiGesture3v3Bll version treats stop as a reset
 * of its init and video state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * 手势互动的各个界面（1v6、半身、3v3）：识别初始化结果、视频、飞星动画、结果、错误提示和补充说明
 */
public interface BaseAiGestureBll {
    void onInitSuccess();

    void onInitFail();

    void registerVideo();

    void openVideo(boolean open);

    void showFlyAnim(int id, int type);

    void showResult(int lastRes);

    void showErrorTip(String hint);

    void showRefillView(boolean isVisibility);

    void stop();
}
