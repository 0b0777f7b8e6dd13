/*
 * A FrameLayout with no behaviour of its own. Each of its four constructors passes its arguments
 * straight to the matching FrameLayout constructor, so it can be built from code or inflated from
 * XML with style attributes.
 */
package com.evrirex.common.pad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PadDecorView extends FrameLayout {

    public PadDecorView(@NonNull Context context) {
        super(context);
    }

    public PadDecorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PadDecorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PadDecorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
