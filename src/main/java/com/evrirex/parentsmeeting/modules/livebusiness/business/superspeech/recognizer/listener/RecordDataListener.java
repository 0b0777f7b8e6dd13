/*
 * Receives raw recorded audio bytes in two streams: data captured before recording starts, and
 * data captured during recording.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

/**
 * 录音数据：开始录制前的预录数据和录制中的数据
 */
public interface RecordDataListener {

    void onRecordPreData(byte[] data);

    void onData(byte[] data);
}
