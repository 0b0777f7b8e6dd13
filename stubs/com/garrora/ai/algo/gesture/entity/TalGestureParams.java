package com.garrora.ai.algo.gesture.entity;

/**
 * Stand-in for the gesture SDK's init parameters (see AlgoGesture): keys, model files, threads
 * and business line.
 */
public class TalGestureParams {
    public String appKey;
    public String appSecret;
    public String accessKey;
    public String accessSecret;
    public String detModelPath;
    public String clsModelPath;
    public int threadNum;
    public TalEduType eduType;
}
