package com.garrora.ai.algo.gesture.entity;

/**
 * Stand-in for the gesture SDK's business lines (see AlgoGesture).
 */
public enum TalEduType {
    SUBJECT, QUALITY
}
