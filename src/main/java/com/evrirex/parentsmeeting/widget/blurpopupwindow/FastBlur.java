package com.evrirex.parentsmeeting.widget.blurpopupwindow;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: a horizontal and a vertical pass of a running average over 2r+1 pixels,
 * with the edge pixels repeated past the borders. The source bitmap is left as it is.
 */
public class FastBlur {

    /**
     * Returns a blurred mutable copy of source. radius is rounded to whole pixels; below 1 the copy
     * is returned unblurred.
     */
    public static Bitmap fastBlur(Bitmap source, float radius) {
        Bitmap blurred = source.copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.round(radius);
        if (r < 1) {
            return blurred;
        }
        int width = blurred.getWidth();
        int height = blurred.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        boxPass(pixels, rows, height, width, width, 1, r);
        boxPass(rows, pixels, width, height, 1, width, r);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each of lines lines of len pixels; a line starts at line * lineStride and its
     * pixels are step apart.
     */
    private static void boxPass(int[] in, int[] out, int lines, int len, int lineStride, int step, int r) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                int add = in[base + clamp(i + r + 1, len) * step];
                int sub = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                blue += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return Math.max(0, Math.min(len - 1, i));
    }
}
