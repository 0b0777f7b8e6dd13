/*
 * Copies the current frame of a SurfaceView into a new bitmap with PixelCopy and hands it to the
 * callback. The callback gets null when capture is impossible or the copy fails.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;

/**
 * 截取播放器当前画面
 */
public class PlayerVideoView {

    public interface OnGetBitmap {
        /**
         * @param bitmap 截图，截不到时为null
         */
        void onGetBitmap(Bitmap bitmap);
    }

    public void getBitmap(PlayerService playerService, SurfaceView surfaceView, View container, final OnGetBitmap onGetBitmap) {
        // The checks run in order: the player exists and is initialized, the view has a positive
        // size, and its surface is valid. If any check fails, the callback gets null at once, on
        // the caller's thread.
        if (playerService == null || !playerService.isInitialized() || surfaceView.getWidth() <= 0 || surfaceView.getHeight() <= 0
                || !surfaceView.getHolder().getSurface().isValid()) {
            onGetBitmap.onGetBitmap(null);
            return;
        }
        // The bitmap matches the view's size. For example, a 1080x608 view gives an ARGB bitmap of
        // 1080*608*4 = 2,626,560 bytes.
        final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                // A successful copy delivers the bitmap on the main looper. Any other result code
                // delivers null, and the allocated bitmap is not passed on.
                onGetBitmap.onGetBitmap(copyResult == PixelCopy.SUCCESS ? bitmap : null);
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
