/*
 * Hosts one teacher video surface directly inside the inflated layout root, which is treated as a
 * ViewGroup. addSurfaceView clears the root, detaches the surface from any earlier parent and adds
 * it at full size. removeSurfaceView empties the root again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class TeacherHeaderView extends BaseLivePluginView {

    public TeacherHeaderView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_call_teacher;
    }

    public void addSurfaceView(SurfaceView surfaceView) {
        ViewGroup viewContainer = (ViewGroup) getInflateView();
        // Clearing the root first keeps at most one surface in it.
        viewContainer.removeAllViews();
        ViewParent viewParent = surfaceView.getParent();
        // The surface must be detached first, because Android rejects adding a view that still has
        // a parent.
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(surfaceView);
        }
        viewContainer.addView(surfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeSurfaceView() {
        ViewGroup viewContainer = (ViewGroup) getInflateView();
        viewContainer.removeAllViews();
    }
}
