package com.garrora.speech.Interface;

/**
 * Outcome of loading the local engine model.
 */
public interface TalInitLocalCallback {

    void onSuccess();

    void onFail(int code, String msg);
}
