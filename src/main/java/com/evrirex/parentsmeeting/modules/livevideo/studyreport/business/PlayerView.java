/*
 * Captures the current frame of the live player for callers that need a still image. getBitmap
 * finds the first SurfaceView in the activity's view tree, has PlayerVideoView read it, and
 * returns the bitmap with the playback position. When an RTC screenshot source is given or there
 * is no player, the callback gets null and 0. yuvI420toARGB separately converts a raw I420 frame
 * to ARGB pixels.
 */
package com.evrirex.parentsmeeting.modules.livevideo.studyreport.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerVideoView;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcScreenshot;

/**
 * 截直播间视频当前的画面（标记、截图分享、学习报告用）：播放器画在页面的 SurfaceView 上，从它取图；
 * RTC 的画面不在页面的 SurfaceView 上，取不到
 */
public class PlayerView {

    public interface OnGetBitmap {
        /**
         * @param bitmap          截图，截不到时为 null
         * @param currentDuration 截图时播放到的位置（毫秒）
         */
        void onGetBitmap(Bitmap bitmap, long currentDuration);
    }

    public void getBitmap(RtcScreenshot rtcScreenshot, final PlayerService playerService, Activity activity, final OnGetBitmap onGetBitmap) {
        // The search runs only when rtcScreenshot is null and a player service exists; in any
        // other case, or when the window has no SurfaceView, the callback gets (null, 0) at once.
        SurfaceView surfaceView = rtcScreenshot == null && playerService != null ? findSurfaceView(activity.getWindow().getDecorView()) : null;
        if (surfaceView == null) {
            onGetBitmap.onGetBitmap(null, 0);
            return;
        }
        // Read before the capture starts, so the position matches the request even if the bitmap
        // arrives later.
        final long position = playerService.getCurrentPosition();
        new PlayerVideoView().getBitmap(playerService, surfaceView, surfaceView, new PlayerVideoView.OnGetBitmap() {
            @Override
            public void onGetBitmap(Bitmap bitmap) {
                onGetBitmap.onGetBitmap(bitmap, position);
            }
        });
    }

    private static SurfaceView findSurfaceView(View view) {
        // Depth-first in child order; the first SurfaceView found wins, and visibility is not
        // checked.
        if (view instanceof SurfaceView) {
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
        // Expects width*height*3/2 bytes: the Y plane, then quarter-size U and V planes. For a 4x2
        // frame U starts at 8 and V at 10, and pixel (3,1) reads chroma index 1.
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        int uOffset = frameSize;
        int vOffset = frameSize + frameSize / 4;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Video-range luma: 16 is black, and values below 16 clamp to 0.
                int y = Math.max((data[j * width + i] & 0xff) - 16, 0);
                // Each 2x2 block of pixels shares one U and one V sample.
                int uvIndex = (j / 2) * (width / 2) + i / 2;
                int u = (data[uOffset + uvIndex] & 0xff) - 128;
                int v = (data[vOffset + uvIndex] & 0xff) - 128;
                // BT.601 coefficients, with each channel clamped to 0..255; e.g. Y 235 with
                // neutral chroma gives 1.164*219≈254.9, cast to 254.
                int r = Math.min(255, Math.max(0, (int) (1.164f * y + 1.596f * v)));
                int g = Math.min(255, Math.max(0, (int) (1.164f * y - 0.813f * v - 0.391f * u)));
                int b = Math.min(255, Math.max(0, (int) (1.164f * y + 2.018f * u)));
                // Alpha is fixed at 0xff, with red in bits 16 to 23.
                rgb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return rgb;
    }
}
