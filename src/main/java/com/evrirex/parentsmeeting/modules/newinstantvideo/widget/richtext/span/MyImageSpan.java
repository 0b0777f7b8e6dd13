/*
 * ImageSpan that also holds the content part it came from and an optional click listener. imgWidth
 * and imgHeight are taken from the bitmap at construction and stay 0 when the bitmap is null. x
 * and y are public for other code to set. onClick passes only the position to the listener and
 * ignores the view.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;
import android.view.View;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;

/**
 * 图文混排中的图片：记下绘制时的位置和尺寸，点中时回调所在位置
 */
public class MyImageSpan extends ImageSpan {
    public int imgWidth;
    public int imgHeight;
    public int x;
    public int y;
    private final MutuallyTextEntity entity;
    private final XUrlImageSpan.OnImageClick imageClick;

    public MyImageSpan(Context context, Bitmap bitmap, int verticalAlignment, MutuallyTextEntity entity, XUrlImageSpan.OnImageClick imageClick) {
        super(context, bitmap, verticalAlignment);
        this.entity = entity;
        this.imageClick = imageClick;
        if (bitmap != null) {
            imgWidth = bitmap.getWidth();
            imgHeight = bitmap.getHeight();
        }
    }

    public MutuallyTextEntity getEntity() {
        return entity;
    }

    public void onClick(View view, int position) {
        if (imageClick != null) {
            imageClick.onclick(position);
        }
    }
}
