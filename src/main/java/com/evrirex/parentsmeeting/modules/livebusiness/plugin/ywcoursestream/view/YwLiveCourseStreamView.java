/*
 * Live variant of the course-stream view, adding lookup and removal of the container's child
 * views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

public class YwLiveCourseStreamView extends BaseYwCourseStreamView {

    public YwLiveCourseStreamView(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the first SurfaceView child, which skips the debug text label; returns null if the
     * container is missing or holds no SurfaceView.
     */
    public SurfaceView tryGetRtcEngineView() {
        if (flContainer == null) {
            return null;
        }
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View childView = flContainer.getChildAt(i);
            if (childView instanceof SurfaceView) {
                return (SurfaceView) childView;
            }
        }
        return null;
    }

    /**
     * Clears every child, the debug label included, while mRenderView in the base class still
     * points at the removed view.
     */
    public void removeView() {
        if(flContainer != null) {
            flContainer.removeAllViews();
        }
    }
}
