/*
 * Base for participant-video adapters that keep renderer views in a VideoManyPeopleStateController
 * looked up from the context. getOrCreateSurfaceView reuses the controller's SurfaceView for a uid
 * or creates one with the engine a subclass supplies. It then rounds the view's corners and binds
 * it as the local preview or a remote stream. Corner styling of other views follows the
 * controller's video mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.adapter;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.midatec.omni.RTCEngine;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public abstract class BaseVideoManyPeopleAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public VideoManyPeopleStateController stateController;
    public Context mContext;

    public BaseVideoManyPeopleAdapter(Context context) {
        mContext = context;
        // Resolved once here; the surface cache lives in this controller rather than in the
        // adapter.
        this.stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    protected SurfaceView getOrCreateSurfaceView(final long uid) {
        // The base getRtcEngine returns null, so a subclass must override it; otherwise this logs
        // a stack trace and returns null without touching the cache.
        RTCEngine rtcEngine = getRtcEngine(mContext);
        if (rtcEngine == null) {
            MajorTeacherLog.log("VideoModeAdapter getOrCreateSurfaceView, but rtcEngine is null!" + Log.getStackTraceString(new Exception()));
            return null;
        }
        // 优先复用已缓存的SurfaceView
        SurfaceView surfaceView = stateController.getSurfaceView(uid);
        if (surfaceView == null) {
            surfaceView = rtcEngine.createRendererView();
            stateController.putSurfaceView(uid, surfaceView);
        }
        setSurfaceViewCorner(surfaceView);
        // Setup runs on every call, even for a reused view: a uid equal to the current user's
        // numeric id gets local preview, any other uid gets the remote stream for that uid.
        if (uid == Util.getMyUidLong()) {
            rtcEngine.setupLocalVideo(surfaceView);
        } else {
            rtcEngine.setupRemoteVideo(surfaceView, uid);
        }
        return surfaceView;
    }

    protected RTCEngine getRtcEngine(Context context) {
        // Default with no engine; subclasses supply the real one.
        return null;
    }

    public void setSurfaceViewCorner(SurfaceView v) {
        TextureVideoViewOutlineProvider textureVideoViewOutlineProvider = new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8));
        v.setOutlineProvider(textureVideoViewOutlineProvider);
        v.setClipToOutline(true);
    }

    public void setViewCorner(View v) {
        setViewCorner(v, isCourseWareMode());
    }

    public void setViewCorner(View v, boolean isCourseWareMode) {
        if (v != null) {
            // Courseware mode gets an 8 dp rounded clip; any other mode resets the radius to 0 and
            // turns clipping off, so a view can switch back.
            if (isCourseWareMode) {
                TextureVideoViewOutlineProvider textureVideoViewOutlineProvider = new TextureVideoViewOutlineProvider(XesDensityUtils.dp2px(8));
                v.setOutlineProvider(textureVideoViewOutlineProvider);
                v.setClipToOutline(true);
            } else {
                TextureVideoViewOutlineProvider textureVideoViewOutlineProvider = new TextureVideoViewOutlineProvider(0);
                v.setOutlineProvider(textureVideoViewOutlineProvider);
                v.setClipToOutline(false);
            }
        }
    }

    public boolean isCourseWareMode() {
        // A missing controller or video mode 1 counts as courseware mode.
        if (stateController == null || stateController.getVideoMode() == 1) {
            return true;
        }
        return false;
    }
}
