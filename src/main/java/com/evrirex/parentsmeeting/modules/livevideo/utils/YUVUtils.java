/*
 * Converts ARGB bitmaps into planar I420 bytes and prepares scaled, rotated bitmaps from
 * resources. bitmapToI420 reads the pixels, lays them out through encodeI420 and then recycles the
 * source bitmap; decodeThumbBitmapForFile decodes a resource and hands it to resizeImage.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class YUVUtils {
    /**
     * Bitmap图片转成I420字节数组
     *
     * @param width  宽度
     * @param height 高度
     * @param bitmap Bitmap对象
     * @return I420字节数组
     */
    public static byte[] bitmapToI420(int width, int height, Bitmap bitmap) {
        // The buffer holds one luma byte per pixel plus a quarter of that for each chroma plane: a
        // 640x480 bitmap gives 307200 + 76800 + 76800 = 460800 bytes.
        int size = width * height;
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[size * 3 / 2];
        encodeI420(data, pixels, width, height);
        // The bitmap is recycled here, so the caller cannot use it after this call.
        bitmap.recycle();
        return data;
    }

    /**
     * ARGB像素转成I420：先是Y平面，然后是U平面，最后是V平面
     */
    public static void encodeI420(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uIndex = frameSize;
        // The U plane starts right after the Y plane and V after another quarter frame; for a 4x2
        // frame Y fills bytes 0-7, U bytes 8-9 and V bytes 10-11.
        int vIndex = frameSize * 5 / 4;
        int a, R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24; // 透明通道不使用
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                // 公式：用于RGB(A=255)向YUV(A)转换
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Each value is clamped to 0..255 before the cast to byte.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma takes the top-left pixel of each 2x2 block instead of averaging the four.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv420sp[uIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                    yuv420sp[vIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                }
                index++;
            }
        }
    }

    /**
     * 解码资源图片，再缩放并旋转
     */
    public static Bitmap decodeThumbBitmapForFile(Resources resource, int resId,
                                                  int dstwidth, int dstheight, int facing) {
        Bitmap bitmap = BitmapFactory.decodeResource(resource, resId);
        Bitmap resizedBitmap = resizeImage(bitmap, dstwidth, dstheight, facing);
        return resizedBitmap;
    }

    /**
     * Scales to w by h, then rotates by facing degrees; createBitmap sizes the result to the
     * transformed bounds, so 90 or 270 swaps the sides, e.g. a 100x50 source with w=200, h=100 and
     * facing 90 comes out 100 wide and 200 tall. The source bitmap is not recycled.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h, int facing) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        matrix.postRotate(facing);
        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
                height, matrix, true);
        return resizedBitmap;
    }
}
