/*
 * Widens the touch area of a small view by giving its parent a TouchDelegate whose rectangle is
 * built from the view's hit rect and four multipliers of its width and height.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 放大一个小按钮的点击区域：fractions的四个值是按钮宽高的倍数，
 * left、top为1时左、上不扩，right、bottom为1.2时向右、向下多出20%
 */
public class FractionalTouchDelegate {

    public static void setupDelegate(final View parent, final View delegate, final RectF fractions) {
        // Deferred with post so the delegate's hit rect is read after work already queued on the
        // parent, such as layout, has run.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                delegate.getHitRect(bounds);
                int width = bounds.width();
                int height = bounds.height();
                // Right and bottom are measured from the view's left and top edges. For example,
                // with left 50, width 100 and fractions left 1.5 and right 1.2, the area runs from
                // 50 - 0.5*100 = 0 to 50 + 1.2*100 = 170.
                Rect area = new Rect(
                        (int) (bounds.left - (fractions.left - 1) * width),
                        (int) (bounds.top - (fractions.top - 1) * height),
                        (int) (bounds.left + fractions.right * width),
                        (int) (bounds.top + fractions.bottom * height));
                // A View holds a single TouchDelegate, so a second call on the same parent
                // replaces the first.
                parent.setTouchDelegate(new TouchDelegate(area, delegate));
            }
        });
    }
}
