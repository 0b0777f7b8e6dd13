/*
 * Shows text with an optional vector icon at the start and at the end, each sized as a square as
 * large as the text size in pixels. A resource id of 0 clears that side. The size is taken when a
 * setter is called, so a later text-size change does not resize the icons until a setter runs
 * again.
 */
package com.evrirex.ui.widget.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 左右可放矢量图标的文字，图标按文字高度缩放
 */
public class RichDrawableTextView extends AppCompatTextView {

    private Drawable startDrawable;
    private Drawable endDrawable;

    public RichDrawableTextView(Context context) {
        this(context, null);
    }

    public RichDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableStartVectorId(int resId) {
        // AppCompatResources is used so that vector drawables can be inflated by id.
        startDrawable = resId == 0 ? null : AppCompatResources.getDrawable(getContext(), resId);
        applyDrawables();
    }

    public void setDrawableEndVectorId(int resId) {
        endDrawable = resId == 0 ? null : AppCompatResources.getDrawable(getContext(), resId);
        applyDrawables();
    }

    private void applyDrawables() {
        int size = (int) getTextSize();
        if (startDrawable != null) {
            startDrawable.setBounds(0, 0, size, size);
        }
        if (endDrawable != null) {
            endDrawable.setBounds(0, 0, size, size);
        }
        // setCompoundDrawables uses the bounds set above rather than intrinsic sizes. Its slots
        // are left and right, not relative start and end, so the "start" icon stays on the left in
        // right-to-left layouts.
        setCompoundDrawables(startDrawable, null, endDrawable, null);
    }
}
