/*
 * Links a SurfaceCreate callback to the RtcCutVideo singleton. A non-null surface starts drawing
 * the rectF region of stream id into that surface, with isMirror passed through. A null surface
 * stops the stream on the stored surface. isRtc chooses between the RTC and RTMP start and stop
 * calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.graphics.RectF;
import android.view.Surface;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;

public class LiveSurfaceCreate implements SurfaceCreate {
    /**
     * The surface from the last start, kept so the later stop call targets the same surface.
     */
    Surface mSurface;
    long id;
    int isMirror;
    boolean isRtc;
    RectF rectF;

    /**
     * rectF must be non-null by the time onCreate receives a surface, since its four edges are
     * read there.
     */
    public LiveSurfaceCreate(long id, RectF rectF, int isMirror, boolean isRtc) {
        this.id = id;
        this.rectF = rectF;
        this.isMirror = isMirror;
        this.isRtc = isRtc;
    }

    @Override
    public void onCreate(Surface surface) {
        if (surface != null) {
            mSurface = surface;
            if (isRtc) {
                RtcCutVideo.getInstance().javastart(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            } else {
                RtcCutVideo.getInstance().javaStartRtmp(mSurface, rectF.left, rectF.top, rectF.right, rectF.bottom, id, isMirror);
            }
        } else if (mSurface != null) {
            if (isRtc) {
                RtcCutVideo.getInstance().javastop(mSurface, id);
            } else {
                RtcCutVideo.getInstance().javaStopRtmp(mSurface, id);
            }
            mSurface = null;
        }
    }

}
