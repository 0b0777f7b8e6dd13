/*
 * Image view clipped to a rounded rectangle through an outline provider rather than by reshaping
 * the bitmap. The radius is converted to pixels once in the constructor. The outline reads the
 * view's current width and height each time it is requested, so the rounding follows size changes.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 圆角图片（8dp 圆角）
 */
public class SelectableRoundedImageView extends AppCompatImageView {

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int radius = XesDensityUtils.dp2px(8);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping to the outline, the provider would only shape the view's shadow, not
        // the drawn image.
        setClipToOutline(true);
    }
}
