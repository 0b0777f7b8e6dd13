package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;

/**
 * 截取直播间播放器（或 RTC 画面）当前的一帧
 */
public class PlayerView {

    public interface OnGetBitmap {
        /**
         * @param bitmap      截图，截不到时为null
         * @param currentTime 截图时播放器的位置
         */
        void onGetBitmap(Bitmap bitmap, long currentTime);
    }

    /**
     * 从页面里播放画面的 SurfaceView 复制一帧；没有画面时回调 null
     */
    public void getBitmap(RtcScreenshot rtcScreenshot, PlayerService playerService, Activity activity, final OnGetBitmap onGetBitmap) {
        final long currentTime = playerService != null ? playerService.getCurrentPosition() : 0;
        SurfaceView surfaceView = activity == null ? null : findSurfaceView(activity.getWindow().getDecorView());
        if ((rtcScreenshot == null && (playerService == null || !playerService.isInitialized())) || surfaceView == null
                || surfaceView.getWidth() <= 0 || surfaceView.getHeight() <= 0 || !surfaceView.getHolder().getSurface().isValid()) {
            onGetBitmap.onGetBitmap(null, currentTime);
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                onGetBitmap.onGetBitmap(copyResult == PixelCopy.SUCCESS ? bitmap : null, currentTime);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView && view.getVisibility() == View.VISIBLE) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * I420（Y 平面、U 平面、V 平面）转成每个像素一个 ARGB
     */
    public static int[] yuvI420toARGB(byte[] data, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        int uOffset = frameSize;
        int vOffset = frameSize + frameSize / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (data[j * width + i] & 0xff) - 16;
                int uvIndex = (j / 2) * (width / 2) + i / 2;
                int u = (data[uOffset + uvIndex] & 0xff) - 128;
                int v = (data[vOffset + uvIndex] & 0xff) - 128;
                y = Math.max(y, 0);
                int r = (int) (1.164f * y + 1.596f * v);
                int g = (int) (1.164f * y - 0.813f * v - 0.391f * u);
                int b = (int) (1.164f * y + 2.018f * u);
                r = Math.min(255, Math.max(0, r));
                g = Math.min(255, Math.max(0, g));
                b = Math.min(255, Math.max(0, b));
                rgb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return rgb;
    }
}
