/*
 * Image helpers. blurBitmap shrinks a bitmap to a fifth of its size and blurs it with the
 * RenderScript blur intrinsic, returning the input bitmap if anything fails. decodeBitmap loads a
 * drawable resource subsampled by a power of two, which calculateInSampleSize picks from the
 * bounds found in a first decode pass.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import androidx.annotation.DrawableRes;

public class BitmapUtils {
    private static final float BITMAP_SCALE = 0.2f;

    // 模糊图片的具体方法
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // The radius is clamped into 0 to 25 before it reaches setRadius.
        if (radius < 0) {
            radius = 0.0f;
        }
        if (radius > 25) {
            radius = 25.0f;
        }
        Bitmap outBitmap = null;
        RenderScript rs = null;
        try {
            // If the blur intrinsic class is absent, forName throws and the catch below returns
            // the input bitmap unchanged.
            Class.forName("android.renderscript.ScriptIntrinsicBlur");
            // 计算图片缩小后的长宽
            int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
            // Example: 1000x500 becomes 200x100, while a side of 7 pixels rounds to 1, which
            // returns the original unblurred.
            int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);
            // 将缩小后的图片做为预渲染的图片
            if (width < 2 || height < 2) {
                return bitmap;
            }
            // The result keeps this reduced size, so callers get a bitmap a fifth as wide and tall
            // as the input.
            Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            // 创建一张渲染后的输出图片
            outBitmap = Bitmap.createBitmap(inputBitmap);

            // 创建RenderScript内核对象
            rs = RenderScript.create(context);
            // 创建一个模糊效果的RenderScript的工具对象
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            // 由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);

            // 设置渲染的模糊程度, 25f是最大模糊度
            blurScript.setRadius(radius);
            // 设置blurScript对象的输入内存
            blurScript.setInput(tmpIn);
            // 将输出数据保存到输出内存中
            blurScript.forEach(tmpOut);

            // 将输出内存中的数据复制到输出图片
            tmpOut.copyTo(outBitmap);

            // On success the caller's bitmap is recycled, so it must not be drawn or reused after
            // this call.
            rs.destroy();
            bitmap.recycle();
            inputBitmap.recycle();

        } catch (Exception e) {
            // Any exception returns the input bitmap, after releasing the RenderScript context if
            // one was created.
            Log.e("Bemboy_Error", "Android版本过低");
            if (rs != null) {
                rs.destroy();
            }
            return bitmap;
        }
        return outBitmap;

    }


    public static Bitmap decodeBitmap(Context context, @DrawableRes int idRes, int reqWidth, int reqHeight) {
        // 获取资源图片
        Resources resources = context.getApplicationContext().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, idRes, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, idRes, options);
    }

    /**
     * Doubles the sample size while half of each dimension divided by it still exceeds the
     * request, so the decoded image stays at least as large as requested on both sides. For
     * example, 2000x1000 asked at 400x200 yields 4, which decodes to 500x250.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;

            }
        }
        return inSampleSize;

    }
}
