/*
 * Drives RtcCutVideo with a SurfaceView's surface for one id, a fractional rectangle and a mirror
 * flag: it starts on creation, forwards each size change and stops on destruction. Unlike the RTMP
 * callbacks it has no ptr gate or size cache.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveSurfaceCreate implements SurfaceHolder.Callback {
    String TAG = "LiveSurfaceCreate";
    int id;
    RectF rectF;
    int isMirror;
    SurfaceHolder holder;

    public LiveSurfaceCreate(int id, RectF rectF, int isMirror) {
        this.id = id;
        this.rectF = rectF;
        this.isMirror = isMirror;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        this.holder = holder;
        RtcCutVideo.getInstance().javastart(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, id,
                isMirror);

    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // Every change is forwarded, even a repeated size.
        RtcCutVideo.getInstance().javaChangeRtmp(holder.getSurface(), id, width, height);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        RtcCutVideo.getInstance().javastop(holder.getSurface(), id);
    }
}
