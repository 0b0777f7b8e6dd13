/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius. When clipping to the
 * outline is enabled on the view, its content is cut to those corners.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.live;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 播放视图的圆角裁剪
 */
public class CornerVideoViewOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public CornerVideoViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Reads the view's size at call time, so the rounded rectangle always spans the whole view
        // from its top-left corner.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
