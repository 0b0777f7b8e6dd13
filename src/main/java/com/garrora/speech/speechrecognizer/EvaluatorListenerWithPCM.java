package com.garrora.speech.speechrecognizer;

/**
 * Receives the recorded PCM samples of a recognition.
 */
public interface EvaluatorListenerWithPCM extends EvaluatorListener {

    void onRecordPCMData(short[] data, int length);
}
