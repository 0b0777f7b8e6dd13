package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Bitmap;

/**
 * 录屏截图的结果
 */
public interface MediaListerner {
    void onGetBitmap(Bitmap bitmap);

    void onFail();
}
