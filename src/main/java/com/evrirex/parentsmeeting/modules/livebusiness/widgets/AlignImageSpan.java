package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 与文字垂直居中对齐的图片，同 CenterAlignImageSpan
 */
public class AlignImageSpan extends CenterAlignImageSpan {

    public AlignImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public AlignImageSpan(Drawable drawable) {
        super(drawable);
    }
}
