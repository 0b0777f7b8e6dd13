package com.garrora.ai.util;

/**
 * Stand-in for the AI SDK's native image converter (com.garrora.ai.util, not in the tree and not
 * served), which turns a camera frame into the gesture model's input. The callers convert only
 * after the gesture SDK's init has succeeded, and that init always refuses (its licence check, see
 * AlgoGesture), so nothing reaches this and it converts nothing.
 */
public class ImageUtilJNI {
    public static void Iyuv2bgr(byte[] src, int srcHeight, int srcWidth, int dstHeight, int dstWidth, int rotate, int mirror, byte[] dst) {
    }
}
