/*
 * An ImageView that draws its drawable itself, scaled to fill the content width with its aspect
 * ratio kept. If the scaled height reaches the content height, the image is pinned to the top and
 * runs past the bottom; otherwise it is pinned to the bottom. With no drawable, the normal
 * ImageView drawing runs. With a drawable, the superclass drawing, including its scale type, is
 * skipped.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class FitTopImageView extends ImageView {
    private Rect srcRect, dstRect;
    private Bitmap bitmap;

    public FitTopImageView(Context context) {
        super(context);
    }

    public FitTopImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitTopImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            super.onDraw(canvas);
        }
        if (getDrawable() != null) {
            if (srcRect == null) {
                srcRect = new Rect();
            }
            if (dstRect == null) {
                dstRect = new Rect();
            }
            int dw = getDrawable().getIntrinsicWidth();
            int dh = getDrawable().getIntrinsicHeight();
            int vw = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int vh = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            float dRatio = (float) dw / dh;
            int height, xOffset, yOffset;

            // Height follows width. A 200x100 drawable in a 400x300 content area gives ratio 2,
            // height 200 and yOffset 100, so it is drawn from paddingTop + 100 down to paddingTop
            // + 300.
            height = (int) (vw / dRatio);
            xOffset = 0;
            yOffset = vh - height;

            srcRect.left = 0;
            srcRect.top = 0;
            srcRect.right = dw;
            srcRect.bottom = dh;
            dstRect.left = xOffset + getPaddingLeft();
            dstRect.right = dstRect.left + vw;
            if (height >= vh) {//图片不低于可用高度时顶部对齐
                dstRect.top = getPaddingTop();
                dstRect.bottom = dstRect.top + height;
            } else {//否则底部对齐
                dstRect.top = getPaddingTop() + yOffset;
                dstRect.bottom = dstRect.top + height;
            }

            getDrawable().setBounds(dstRect);
            getDrawable().draw(canvas);
        }
    }
}
