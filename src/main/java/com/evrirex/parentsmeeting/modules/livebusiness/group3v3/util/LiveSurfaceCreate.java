/*
 * Ties a Surface's lifecycle to RtcCutVideo. A non-null surface starts it with rectF's left, top,
 * right and bottom, the id and isMirror, and a null surface stops the remembered one. isRtc picks
 * the RTC calls or the RTMP calls, for both start and stop.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.graphics.RectF;
import android.view.Surface;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;

public class LiveSurfaceCreate implements SurfaceCreate{
    long id;
    RectF rectF;
    int isMirror;
    boolean isRtc;
    Surface mSurface;

    public LiveSurfaceCreate(long id, RectF rectF, int isMirror, boolean isRtc){
        this.id = id;
        this.rectF = rectF;
        this.isMirror = isMirror;
        this.isRtc = isRtc;
    }

    @Override
    public void onCreate(Surface surface) {
        if(surface != null){
            mSurface = surface;
            if(isRtc){
                RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            }else{

                RtcCutVideo.getInstance().javaStartRtmp(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            }
        }else{
            // Stop acts only on the last remembered surface and then clears it, so a repeated null
            // call does nothing.
            if(mSurface != null){
                if(isRtc){
                    RtcCutVideo.getInstance().javastop(mSurface, id);
                }else{
                    RtcCutVideo.getInstance().javaStopRtmp(mSurface, id);
                }
                mSurface = null;
            }
        }
    }
}
