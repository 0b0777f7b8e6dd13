/*
 * Contract for decoding a whole image at a Uri into a non-null Bitmap, reporting any failure by
 * throwing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

public interface ImageDecoder2 {
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
