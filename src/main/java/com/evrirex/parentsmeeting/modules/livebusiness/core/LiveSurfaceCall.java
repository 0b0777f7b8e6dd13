/*
 * Ties a SurfaceHolder's lifecycle to the RtcCutVideo singleton for one video id. Creation starts
 * rendering with the rectangle and mirror flag given at construction, a size change forwards the
 * new width and height, and destruction stops rendering.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.core;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveSurfaceCall implements SurfaceHolder.Callback {
    String TAG = "LiveSurfaceCreate";
    int id;
    RectF rectF;
    int isMirror;

    SurfaceHolder holder;

    public LiveSurfaceCall(int id, RectF rectF, int isMirror) {
        this.id = id;
        this.rectF = rectF;
        this.isMirror = isMirror;
    }


    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        this.holder = holder;
        // rectF must be non-null here; its left, top, right and bottom are passed in that order.
        RtcCutVideo.getInstance().javastart(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        RtcCutVideo.getInstance().javaChangeRtmp(holder.getSurface(), id, width, height);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        RtcCutVideo.getInstance().javastop(holder.getSurface(), id);
    }
}
