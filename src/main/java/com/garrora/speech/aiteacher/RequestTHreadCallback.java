/*
 * Callback interface with a single method, onReSocketConnect, which its implementer supplies.
 */
package com.garrora.speech.aiteacher;

/**
 * socket重连回调接口
 */
public interface RequestTHreadCallback {
    void onReSocketConnect();
}
