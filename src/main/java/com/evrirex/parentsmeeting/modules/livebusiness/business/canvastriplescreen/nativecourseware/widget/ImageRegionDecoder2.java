package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Region decoding in two steps: init reads the image size, then decodeRegion decodes parts scaled
 * by sampleSize. isReady reports whether decoding can be used; recycle releases the decoder.
 */
public interface ImageRegionDecoder2 {
    /**
     * 初始化图片解码选项并且查询尺寸大小
     *
     * @param context 内容上下文
     * @param uri     图片uri
     * @return 图片的宽和高
     * @throws Exception if initialisation fails, for example if the image file is corrupt or not an image file.
     */
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws Exception;

    /**
     * 解码一块图片
     *
     * @param sRect      需要解码的 区域
     * @param sampleSize 采样压缩的比例
     * @param context    内容上下文
     * @return 解码出来的 bitmap
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize, Context context);

    /**
     * 判断 decoder 是否准备好可以使用了
     *
     * @return true 表示可以使用，否则不行
     */
    boolean isReady();

    /**
     * 释放资源
     */
    void recycle();
}
