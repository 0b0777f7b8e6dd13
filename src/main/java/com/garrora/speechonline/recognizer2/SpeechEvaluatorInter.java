/*
 * Parameters are set by key before start, audio is pushed through either transferData overload,
 * and results reach the EvaluatorOnlineListener passed to start.
 */
package com.garrora.speechonline.recognizer2;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;

import java.io.IOException;

/**
 * One assessment engine (online or offline) driven by SpeechEvaluatorOnline2.
 */
public interface SpeechEvaluatorInter {

    void setParameter(String key, String value);

    void clearParameter();

    void start(EvaluatorOnlineListener listener) throws IOException;

    void pause(boolean speak);

    void stop();

    void cancel();

    void transferData(short[] data, int byteSize);

    void transferData(byte[] data, int byteSize);

    void setPcmMakeProvider();

    void reSubmit();

    void release();
}
