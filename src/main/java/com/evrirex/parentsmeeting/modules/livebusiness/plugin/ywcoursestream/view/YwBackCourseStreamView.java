/*
 * Replay variant of the course-stream view that can look up a LiveVideoView among the container's
 * children.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywcoursestream.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveVideoView;

public class YwBackCourseStreamView extends BaseYwCourseStreamView {

    public YwBackCourseStreamView(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the first LiveVideoView child in insertion order, or null when initViews has not set
     * the container or no such child exists.
     */
    public LiveVideoView tryGetLiveVideoView() {
        if (flContainer == null) {
            return null;
        }
        for (int i = 0; i < flContainer.getChildCount(); i++) {
            View childView = flContainer.getChildAt(i);
            if (childView instanceof LiveVideoView) {
                return (LiveVideoView) childView;
            }
        }
        return null;
    }
}
