package com.garrora.speech.Interface;

/**
 * State of the assessment websocket connection.
 */
public interface TalConnectCallback {

    void onError(int errorCode, String msg);

    void onMessage(String message);
}
