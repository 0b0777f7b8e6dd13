/*
 * One static helper that resizes a bitmap by a uniform factor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 合影用的位图处理
 */
public class BitmapUtils {

    /**
     * 按比例缩放，返回新的位图
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // Scales both axes by ratio with filtering: a 200x100 source with ratio 0.5 gives 100x50.
        // origin must not be null.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }
}
