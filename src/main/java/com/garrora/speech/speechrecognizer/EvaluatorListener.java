package com.garrora.speech.speechrecognizer;

/**
 * Results of a speech recognition or assessment.
 */
public interface EvaluatorListener {

    void onBeginOfSpeech();

    void onResult(ResultEntity result);

    void onVolumeUpdate(int volume);
}
