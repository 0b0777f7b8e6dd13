/*
 * Ties a SurfaceHolder's lifecycle to a native RTMP render handle driven through RtcCutVideo.
 * Rendering into the rectF region starts once both a surface and a nonzero ptr exist, whichever
 * arrives second, via surfaceCreated or setPtr. Size changes are forwarded only when the
 * dimensions differ. stop and surfaceDestroyed end rendering, but only stop clears ptr, so a
 * recreated surface restarts with the same handle.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.graphics.RectF;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;

public class LiveRtmpSurfaceCall implements SurfaceHolder.Callback {
    /**
     * Zero means no render handle is attached, and every native call is skipped while it is zero.
     */
    long ptr = 0;
    String TAG = "LiveRtmpSurfaceCall";
    RectF rectF;
    SurfaceHolder holder;
    public LiveRtmpSurfaceCall(RectF rectF) {
        this.rectF = rectF;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if(ptr!=0){
            RtcCutVideo.getInstance().javaStartRtmp(surfaceHolder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr,0);
        }
    }
    public void stop(){
        // holder must be non-null, since after surfaceDestroyed there is no surface to stop.
        if(ptr!=0&&holder!=null){
            RtcCutVideo.getInstance().javaStopRtmp(holder.getSurface(),ptr);
        }
        // Cleared even when nothing was stopped, so a later surfaceCreated will not restart
        // rendering.
        ptr = 0;
    }

    public void setPtr(long ptr) {
        XesLog.dt(TAG,"setPtr:ptr="+this.ptr+","+ptr);
        this.ptr = ptr;
        if(ptr!=0&&holder!=null){
            RtcCutVideo.getInstance().javaStartRtmp(holder.getSurface(), rectF.left, rectF.top, rectF.right, rectF.bottom, ptr,0);
        }
    }

    /**
     * Last size sent to the native side. A repeated surfaceChanged with the same width and height,
     * for example 1280×720 twice, is forwarded only once.
     */
    int cwidth;
    int cheight;
    @Override
    public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {
        if(ptr!=0&&(cwidth != width || cheight != height)){
            cwidth = width;
            cheight = height;
            RtcCutVideo.getInstance().javaChangeRtmp(surfaceHolder.getSurface(),ptr,width,height);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
        if(ptr!=0){
            RtcCutVideo.getInstance().javaStopRtmp(surfaceHolder.getSurface(),ptr);
        }
        // Dropping the holder stops setPtr and stop from using a surface that no longer exists.
        // ptr is kept.
        holder = null;
    }

    public RectF getRectF() {
        return rectF;
    }
}
