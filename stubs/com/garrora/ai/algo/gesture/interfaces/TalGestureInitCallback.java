package com.garrora.ai.algo.gesture.interfaces;

/**
 * Stand-in for the gesture SDK's init callback (see AlgoGesture).
 */
public interface TalGestureInitCallback {
    void onSuccess();

    void onFail(int errorCode, String msg);
}
