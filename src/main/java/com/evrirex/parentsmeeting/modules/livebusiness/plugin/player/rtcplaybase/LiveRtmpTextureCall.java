/*
 * Keeps the same start and stop contract as LiveRtmpSurfaceCall, but for a TextureView. When the
 * texture becomes available it makes a Surface wrapping the SurfaceTexture, and the RTMP stream
 * starts once that Surface and a non-zero ptr both exist. stop zeroes ptr. Destruction stops the
 * stream but keeps ptr, so a new texture restarts it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpTextureCall implements TextureView.SurfaceTextureListener {
    private String TAG = "LiveRtmpTextureCall";
    private RectF rectF;
    private Surface mSurface;
    private boolean destroyed;

    private long ptr = 0;

    public LiveRtmpTextureCall(RectF rectF) {
        this.rectF = rectF;
    }

    public void stop() {
        if (ptr != 0 && mSurface != null) {
            RtcCutVideo.getInstance().javaStopRtmp(mSurface, ptr);
        }
        ptr = 0;
    }

    public void setPtr(long ptr) {
        XesLog.dt(TAG, "setPtr:ptr=" + this.ptr + "," + ptr);
        this.ptr = ptr;
        if (this.ptr != 0 && mSurface != null) {
            RtcCutVideo.getInstance().javaStartRtmp(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    public RectF getRectF() {
        return rectF;
    }

    int cwidth;
    int cheight;

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        destroyed = false;
        // keep the surface so a later setPtr can start the stream
        mSurface = new Surface(surface);
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStartRtmp(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, ptr,
                    0);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        // Sizes are compared against cwidth and cheight, and nothing is sent before ptr is set or
        // after destruction.
        if ((ptr != 0) && !destroyed && (cwidth != width || cheight != height)) {
            cwidth = width;
            cheight = height;
            RtcCutVideo.getInstance().javaChangeRtmp(mSurface, ptr, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        destroyed = true;
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStopRtmp(mSurface, ptr);
        }
        // The Surface wrapper is released and dropped here; returning true lets the TextureView
        // release the SurfaceTexture itself, since nothing more is drawn into it.
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }
}
