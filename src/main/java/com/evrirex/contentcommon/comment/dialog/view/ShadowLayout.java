package com.evrirex.contentcommon.comment.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that draws a soft shadow of mShadowLimit px around its content (the send button of the
 * message board's dialog: shadowed while there is text to send, flat when there is none).
 */
public class ShadowLayout extends FrameLayout {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mShadowLimit;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        shadowPaint.setColor(Color.TRANSPARENT);
    }

    public void setmShadowLimit(int mShadowLimit) {
        this.mShadowLimit = mShadowLimit;
        setPadding(mShadowLimit, mShadowLimit, mShadowLimit, mShadowLimit);
        shadowPaint.setShadowLayer(mShadowLimit, 0, 0, Color.argb(0x40, 0xFF, 0x5E, 0x50));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShadowLimit > 0) {
            RectF rect = new RectF(mShadowLimit, mShadowLimit, getWidth() - mShadowLimit, getHeight() - mShadowLimit);
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, shadowPaint);
        }
        super.onDraw(canvas);
    }
}
