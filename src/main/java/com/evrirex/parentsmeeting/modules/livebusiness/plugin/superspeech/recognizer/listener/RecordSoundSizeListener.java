/*
 * Receives one integer sound-size value per recording volume notification.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener;

/**
 * 录音的音量大小监听
 */
public interface RecordSoundSizeListener {
    public void onSoundSize(int soundSize);
}
