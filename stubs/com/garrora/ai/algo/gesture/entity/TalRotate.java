package com.garrora.ai.algo.gesture.entity;

/**
 * Stand-in for the gesture SDK's frame rotations (see AlgoGesture).
 */
public enum TalRotate {
    ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270
}
