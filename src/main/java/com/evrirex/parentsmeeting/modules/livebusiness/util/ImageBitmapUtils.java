package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载：RGB_565 省内存地显示资源图，从文件读成 Drawable
 */
public class ImageBitmapUtils {

    public static void setImageBitmap565(Resources resources, ImageView imageView, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = BusinessLiveUtil.decodeRawResource(resources, resId, opt);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 文件不存在或读不了时为null
     */
    public static Drawable getDrawableFromFile(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
