package com.garrora.speech.Interface;

/**
 * A listener that also receives the recorded PCM data.
 */
public interface TalEvaluatorListenerWithPCM extends TalEvaluatorListener {

    void onRecordPCMData(byte[] data, int length);
}
