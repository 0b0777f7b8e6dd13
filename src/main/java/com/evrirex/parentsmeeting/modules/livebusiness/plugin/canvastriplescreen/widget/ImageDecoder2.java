package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 一个接口，这样你就可以用自己选择的实现来实现图片解码器。
 * An interface, allowing you to provide your own implementation of an image decoder.
 */
public interface ImageDecoder2 {
    /**
     * Decode an image, given a {@link Context} and a {@link Uri}.
     *
     * @param context application context - you might need this for any resolver.
     * @param uri URI of the image to be decoded.
     * @return the decoded bitmap.
     * @throws Exception if something went wrong.
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
