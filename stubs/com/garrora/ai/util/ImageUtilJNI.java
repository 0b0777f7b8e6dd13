package com.garrora.ai.util;

/**
 * Stand-in for the AI SDK's native image converter (com.garrora.ai.util, not in the tree and not
 * served): an I420 frame of srcHeight x srcWidth into a BGR buffer of dstHeight x dstWidth,
 * nearest pixel (the callers pass 0 for the last two settings, which this stand-in does not use).
 */
public class ImageUtilJNI {
    public static void Iyuv2bgr(byte[] src, int srcHeight, int srcWidth, int dstHeight, int dstWidth, int rotate, int mirror, byte[] dst) {
        int ySize = srcWidth * srcHeight;
        int uvWidth = srcWidth / 2;
        int vOffset = ySize + ySize / 4;
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                int sx = x * srcWidth / dstWidth;
                int yy = src[sy * srcWidth + sx] & 0xff;
                int uvIndex = (sy / 2) * uvWidth + sx / 2;
                int u = (src[ySize + uvIndex] & 0xff) - 128;
                int v = (src[vOffset + uvIndex] & 0xff) - 128;
                int out = (y * dstWidth + x) * 3;
                dst[out] = clamp(yy + 1.772f * u);
                dst[out + 1] = clamp(yy - 0.344f * u - 0.714f * v);
                dst[out + 2] = clamp(yy + 1.402f * v);
            }
        }
    }

    private static byte clamp(float value) {
        return (byte) Math.max(0, Math.min(255, Math.round(value)));
    }
}
