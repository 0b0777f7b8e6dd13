package com.garrora.speechonline.speechrecognizer;

/**
 * Results of an online (or offline-client) assessment.
 */
public interface EvaluatorOnlineListener {

    void onBeginOfSpeech();

    void onResult(ResultOnlineEntity result);

    void onVolumeUpdate(int volume);
}
