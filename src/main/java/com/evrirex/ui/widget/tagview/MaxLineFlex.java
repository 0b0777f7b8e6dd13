/*
 * FlexboxLayout preset to wrap its children onto new lines.
 */
package com.evrirex.ui.widget.tagview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 自动换行、最多maxLine行的FlexboxLayout
 */
public class MaxLineFlex extends FlexboxLayout {

    public MaxLineFlex(Context context) {
        this(context, null);
    }

    public MaxLineFlex(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the shared constructor, so both creation paths get wrapping.
        setFlexWrap(FlexWrap.WRAP);
    }
}
