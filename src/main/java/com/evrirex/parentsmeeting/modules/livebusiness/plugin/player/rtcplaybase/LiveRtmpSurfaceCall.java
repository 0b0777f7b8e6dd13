/*
 * Feeds a SurfaceView's surface to the RTMP calls of RtcCutVideo once both a surface and a
 * non-zero ptr are present. Whichever arrives second starts the stream: surfaceCreated when ptr is
 * already set, or setPtr when a holder exists. stop and surfaceDestroyed both stop the stream. A
 * destroy keeps ptr, so a recreated surface restarts on its own, while stop zeroes ptr so later
 * callbacks do nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpSurfaceCall implements SurfaceHolder.Callback {
    private String TAG = "LiveRtmpSurfaceCall";
    private RectF rectF;
    private SurfaceHolder holder;
    private boolean destroyed;

    private long ptr = 0;

    public LiveRtmpSurfaceCall(RectF rectF) {
        this.rectF = rectF;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        this.holder = holder;
        destroyed = false;
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr,
                    0);
        }
    }

    public void stop() {
        if (ptr != 0 && holder != null) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        ptr = 0;
    }

    public void setPtr(long ptr) {
        XesLog.dt(TAG, "setPtr:ptr=" + this.ptr + "," + ptr);
        this.ptr = ptr;
        if (this.ptr != 0 && holder != null) {
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    int cwidth;
    int cheight;

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // A size is forwarded only when it differs from the last size sent; 1280x720 followed by
        // 1280x720 again sends once, and a first non-zero size always differs from the initial
        // 0x0.
        if ((ptr != 0) && !destroyed && (cwidth != width || cheight != height)) {
            cwidth = width;
            cheight = height;
            RtcCutVideo.getInstance().javaChangeRtmp(holder.getSurface(), ptr, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        destroyed = true;
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        // Clearing the holder keeps setPtr from starting a stream on a surface that no longer
        // exists.
        this.holder = null;
    }

    public RectF getRectF() {
        return rectF;
    }
}
