/*
 * Receives surface callbacks and starts or stops RtcCutVideo rendering for stream id inside rectF,
 * passing isMirror through. A non-null surface starts rendering. A null surface stops the
 * previously started one, if any.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import android.graphics.RectF;
import android.view.Surface;

import com.evrirex.parentsmeeting.module.videoplayer.media.RtcCutVideo;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceCreate;

public class LiveSurfaceCreate implements SurfaceCreate {
    Surface mSurface;
    RectF rectF;
    int id;
    int isMirror;

    public LiveSurfaceCreate(int id,RectF rectF,int isMirror) {
        this.id = id;
        this.rectF = rectF;
        this.isMirror = isMirror;
    }

    @Override
    public void onCreate(Surface surface) {
        if (surface != null) {
            mSurface = surface;
            RtcCutVideo.getInstance().javastart(surface, rectF.left, rectF.top, rectF.right, rectF.bottom, id,isMirror);
        } else {
            // A null call without an earlier start does nothing, and a second null call is ignored
            // because mSurface is already cleared.
            if (mSurface != null) {
                RtcCutVideo.getInstance().javastop(mSurface, id);
                mSurface = null;
            }
        }
    }
}
