package com.garrora.ai.algo.gesture.entity;

/**
 * Stand-in for the gesture SDK's gesture types (see AlgoGesture); value 0 is no gesture, as the
 * callers read it.
 */
public enum TalGestureType {
    NONE(0), OK(1), THUMB_UP(2), TWO(3);

    private final int value;

    TalGestureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
