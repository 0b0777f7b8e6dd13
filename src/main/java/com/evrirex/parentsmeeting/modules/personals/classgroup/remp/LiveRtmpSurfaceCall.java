/*
 * Connects a SurfaceHolder to native video output through RtcCutVideo, starting output only once
 * both a surface exists and a nonzero handle has been given. Either order works: setPtr before
 * surfaceCreated starts output in surfaceCreated, and setPtr after it starts output at once.
 * surfaceDestroyed stops output but keeps the handle, so a re-created surface starts again, while
 * stop() also clears the handle.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpSurfaceCall implements SurfaceHolder.Callback {
    String TAG = "LiveRtmpSurfaceCall";
    SurfaceHolder holder;
    RectF rectF;
    /**
     * Zero means no native handle; every start and stop call is skipped while it is zero.
     */
    long ptr = 0;

    public LiveRtmpSurfaceCall(RectF rectF) {
        this.rectF = rectF;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        this.holder = holder;
        if (ptr != 0) {
            // The rectangle is passed as left, top, right, bottom, with a final argument of 0; the
            // same call is used in setPtr.
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
        }
    }

    public void stop() {
        if (ptr != 0) {
            if (holder != null) {
                RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
            }
        }
        // Cleared even when no surface exists, so a later surfaceCreated will not restart output
        // until setPtr is called again.
        ptr = 0;
    }

    public void setPtr(long ptr) {
        XesLog.dt(TAG, "setPtr:ptr=" + this.ptr + "," + ptr);
        // setPtr(0) only clears the handle; it does not stop output that is already running.
        this.ptr = ptr;
        if (ptr != 0) {
            if (holder != null) {
                RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr, 0);
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int
        height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (ptr != 0) {
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(), ptr);
        }
        // Dropping the holder makes a later setPtr wait for the next surfaceCreated instead of
        // using a dead surface.
        this.holder = null;
    }
}
