/*
 * An ImageSpan built from a bitmap that also carries public position and size fields and forwards
 * clicks to an optional listener.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;

/**
 * 题目文字中的图片或语音 span：记录绘制时的位置与大小，点击交给 XUrlImageSpan
 */
public class MyImageSpan extends ImageSpan {

    /**
     * These fields are public and not written by this class, so whoever lays out the span must
     * keep them current.
     */
    public int x;
    public int y;
    public int imgWidth;
    public int imgHeight;
    private final XUrlImageSpan.OnImageClick mImageClick;

    public MyImageSpan(Context context, Bitmap bitmap, int verticalAlignment, MutuallyTextEntity entity,
                       XUrlImageSpan.OnImageClick imageClick) {
        super(context, bitmap, verticalAlignment);
        mImageClick = imageClick;
    }

    public void onClick(TextView textView, int type) {
        // With no listener a click does nothing; only type is forwarded.
        if (mImageClick != null) {
            mImageClick.onclick(type);
        }
    }
}
