/*
 * Receives the current recording volume as one integer level per report.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener;

/**
 * 录音的音量
 */
public interface RecordSoundSizeListener {

    void onSoundSize(int soundSize);
}
