package com.garrora.speech.delegate;

/**
 * Results of an assessment started through SpeechManagerDelegate, as JSON text.
 */
public interface EvaluatorDelegateListener {

    void onBeginOfSpeech();

    void onResult(String json);

    /**
     * 音量回调，不需要的页面可不实现
     */
    default void onVolumeUpdate(int volume) {
    }
}
