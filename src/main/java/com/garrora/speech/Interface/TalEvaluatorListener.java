/*
 * Callbacks of one assessment: engine ready, partial and final result strings, errors, listening
 * stopped and volume.
 */
package com.garrora.speech.Interface;

/**
 * Results and state of one assessment.
 */
public interface TalEvaluatorListener {

    void onAssessInitialLocalEngine();

    void onAssessPartialResults(String result);

    void onAssessResults(String result);

    void onAssessError(int errorCode, String errorMsg);

    void onStopListening();

    void onVolumeUpdate(int volume);
}
