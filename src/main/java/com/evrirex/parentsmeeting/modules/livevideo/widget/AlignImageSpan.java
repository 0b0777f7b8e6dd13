/*
 * Adds nothing to CenterAlignImageSpan; the constructor only forwards the drawable.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.graphics.drawable.Drawable;

/**
 * 聊天消息里的图片，与文字居中对齐
 */
public class AlignImageSpan extends com.evrirex.parentsmeeting.modules.livebusiness.widgets.CenterAlignImageSpan {

    public AlignImageSpan(Drawable drawable) {
        super(drawable);
    }
}
