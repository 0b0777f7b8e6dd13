package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 一个接口，这样你就可以用你自己的实现来实现图片区域解码器。
 * An interface, allowing you to provide your own implementation of an image region decoder.
 */
public interface ImageRegionDecoder2 {
    /**
     * Initialise the decoder. Use this method initialise any resources and take note of the URI.
     * @param context application context - you might need this to initialise the library.
     * @param uri URI of the image.
     * @return Dimensions of the image.
     */
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given rectangle and sample size. The region should be returned as
     * a bitmap.
     * @param sRect the rectangle describing the region to decode.
     * @param sampleSize sample size.
     * @param onImageEventListener A listener to fire any load errors.
     * @return the decoded bitmap.
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize, SubsamplingScaleImageView2.OnImageEventListener onImageEventListener);

    /**
     * Whether this decoder has completed initialisation.
     * @return true if the decoder is ready for use.
     */
    //返回：如果解码器可供使用，则为true。
    boolean isReady();

    /**
     * The view is finished with this decoder. Release any resources and locks.
     */
    //释放任何资源和锁。
    void recycle();
}
