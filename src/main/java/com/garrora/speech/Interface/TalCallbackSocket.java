package com.garrora.speech.Interface;

/**
 * Receives the messages the assessment websocket returns.
 */
public interface TalCallbackSocket {

    void onResult(String message);
}
