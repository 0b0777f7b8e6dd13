/*
 * Button callbacks of the recording page. SuperSpeakerCameraPager implements them and registers
 * itself as the listener of its SuperSpeechView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

import android.view.View;

/**
 * 录制页按钮的点击：开始、停止、提交、返回、重录、翻转摄像头
 */
public interface ViewClickListener {
    void onStartRecordClick(View view);

    void onStopRecordClick(View view);

    void onSubmitRecordClick(View view);

    void onBackClick();

    void onRestartClick(View view);

    void onReversalClick(View view);
}
