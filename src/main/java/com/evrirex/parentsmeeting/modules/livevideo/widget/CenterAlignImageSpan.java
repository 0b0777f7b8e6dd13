/*
 * Thin subclass that only forwards both constructors to the livebusiness span of the same name, so
 * code in this package can use it under the local name.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.graphics.drawable.Drawable;

/**
 * 图片与文字居中对齐，与 livebusiness 的同一个
 */
public class CenterAlignImageSpan extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Drawable drawable, int marginLeft, int marginRight) {
        super(drawable, marginLeft, marginRight);
    }
}
