package com.garrora.ai.algo.gesture.entity;

/**
 * Stand-in for the gesture SDK's result (see AlgoGesture): the gesture recognised and its score.
 */
public class TalGestureResult {
    public TalGestureType type;
    public float score;
}
