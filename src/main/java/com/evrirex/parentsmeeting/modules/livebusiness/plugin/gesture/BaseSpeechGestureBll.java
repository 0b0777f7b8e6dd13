/*
 * Callbacks that a speech-gesture screen implements; showTip takes a CharSequence plus a long
 * lasts, and showResult gets a stopAnim flag on each call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

/**
 * 手势唱名的界面：初始化结果、视频、提示、手势类型和结果
 */
public interface BaseSpeechGestureBll {
    void onInitSuccess();

    void onInitFail();

    void registerVideo();

    void closeVideo();

    void showResult(int uid, int type, boolean stopAnim);

    void showTip(CharSequence tip, long lasts);

    void showGesTypeTip(int type, String gesName);

    void startTrans(int uid, int type);
}
