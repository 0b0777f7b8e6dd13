/*
 * Gives a view a rounded-rectangle outline that covers its current width and height, with a corner
 * radius fixed at construction.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 视频控件的圆角轮廓
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
    private final float mRadius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Width and height are read on each call, so an outline rebuilt after a resize follows the
        // new size.
        outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), mRadius);
    }
}
