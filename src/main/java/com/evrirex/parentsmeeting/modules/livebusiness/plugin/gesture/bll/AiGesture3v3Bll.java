/*
 * Implements BaseAiGestureBll by only recording each call in fields: the init state, video
 * registration and open state, the latest result, the error hint and refill visibility.
 * showFlyAnim and showResult both write lastRes, so whichever runs last decides its value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.BaseAiGestureBll;

/**
 * 3v3 手势互动的状态：识别是否就绪、视频是否打开、最后一次识别结果和提示（界面由 AiGestureBll2 画）
 */
public class AiGesture3v3Bll implements BaseAiGestureBll {
    /** -1 未初始化，1 就绪，0 失败 */
    private int init = -1;
    private boolean videoRegistered;
    private boolean videoOpen;
    private int lastRes;
    private String errorTip;
    private boolean refillVisible;

    @Override
    public void onInitSuccess() {
        init = 1;
    }

    @Override
    public void onInitFail() {
        init = 0;
    }

    @Override
    public void registerVideo() {
        videoRegistered = true;
    }

    @Override
    public void openVideo(boolean open) {
        videoOpen = open;
    }

    @Override
    public void showFlyAnim(int id, int type) {
        // The id argument is dropped; only type is kept.
        lastRes = type;
    }

    @Override
    public void showResult(int lastRes) {
        this.lastRes = lastRes;
    }

    @Override
    public void showErrorTip(String hint) {
        errorTip = hint;
    }

    @Override
    public void showRefillView(boolean isVisibility) {
        refillVisible = isVisibility;
    }

    @Override
    public void stop() {
        // Resets only the init and video flags; lastRes, errorTip and refillVisible keep their
        // values.
        videoOpen = false;
        videoRegistered = false;
        init = -1;
    }
}
