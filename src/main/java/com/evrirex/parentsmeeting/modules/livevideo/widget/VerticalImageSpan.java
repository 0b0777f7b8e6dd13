/*
 * Thin subclass that forwards its bitmap and drawable constructors to the livebusiness span of the
 * same name and adds no behavior of its own.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 表情图片与文字居中对齐，与 livebusiness 的同一个
 */
public class VerticalImageSpan extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan {

    public VerticalImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }
}
