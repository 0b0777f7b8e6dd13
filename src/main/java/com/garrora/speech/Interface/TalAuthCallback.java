/*
 * Tells the caller whether authentication succeeded, or why it failed, with a code.
 */
package com.garrora.speech.Interface;

/**
 * Result of TalAuthClient.startAuthPaas.
 */
public interface TalAuthCallback {

    void onSuccess();

    void onFail(int errorCode, String errorReason);
}
