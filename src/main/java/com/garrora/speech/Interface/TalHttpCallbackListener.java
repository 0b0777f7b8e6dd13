package com.garrora.speech.Interface;

/**
 * Outcome of a flow report: the server's code, or the exception.
 */
public interface TalHttpCallbackListener {

    void onFinish(int code);

    void onError(Exception e);
}
