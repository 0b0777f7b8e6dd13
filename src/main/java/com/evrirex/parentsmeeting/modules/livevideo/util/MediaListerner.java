/*
 * Callback for a frame grab: onGetBitmap delivers the captured image and onFail reports that none
 * was taken.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.graphics.Bitmap;

/**
 * 取视频画面（截图）的结果
 */
public interface MediaListerner {
    void onGetBitmap(Bitmap bitmap);

    void onFail();
}
