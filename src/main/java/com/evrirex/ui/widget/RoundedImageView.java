/*
 * Adds no behaviour of its own; both constructors pass straight to SelectableRoundedImageView,
 * which does the corner clipping.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片（圆角由 SelectableRoundedImageView 绘制）
 */
public class RoundedImageView extends SelectableRoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
