package com.garrora.ai.algo.gesture.entity;

/**
 * Stand-in for the gesture SDK's frame formats (see AlgoGesture).
 */
public enum TalPixelFormat {
    BGR_888, NV21
}
