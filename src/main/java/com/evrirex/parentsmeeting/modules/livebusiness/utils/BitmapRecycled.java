package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 回收背景图的 bitmap
 */
public class BitmapRecycled {

    public static void recycledBitmap(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
