package com.garrora.speechonline.speechrecognizer;

/**
 * An online assessment's listener that also takes the recorded PCM frames.
 */
public interface EvaluatorOnlineListenerWithPCM extends EvaluatorOnlineListener {
    void onRecordPCMData(short[] pcmData, int length);
}
