/*
 * Extends the circular image with a text avatar. setTextAndColor stores text and a fill color and
 * clears the image. onDraw paints the fill circle, then the parent's image and border, then white
 * centered text. Setting a non-null drawable or any resource drops the text, so the image takes
 * over.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 圆形头像：没有图片时在底色上显示名字文字，可加描边
 */
public class AvatarImageView extends CircleImageView {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private float textSizeRatio = 0.4f;
    private boolean showViewBg;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示文字头像，清除图片
     */
    public void setTextAndColor(String text, int bgColor) {
        this.text = text;
        bgPaint.setColor(bgColor);
        // A null drawable keeps the text, which onDraw draws only while no drawable is set.
        super.setImageDrawable(null);
        invalidate();
    }

    /**
     * 文字大小占头像直径的比例
     */
    public void setTextSizeRatio(float textSizeRatio) {
        this.textSizeRatio = textSizeRatio;
        invalidate();
    }

    public void setBoarderColor(int color) {
        setBorderColor(color);
    }

    public void setBoarderWidth(int width) {
        setBorderWidth(width);
    }

    /**
     * 显示描边，未设宽度时为1dp
     */
    public void setShowBoarder(boolean show) {
        if (!show) {
            setBorderWidth(0);
        } else if (getBorderWidth() == 0) {
            // Falls back to 1dp in pixels, truncated, so at density 1.5 this gives 1 px.
            setBorderWidth((int) getResources().getDisplayMetrics().density);
        }
    }

    /**
     * 有图片时也先画底色
     */
    public void setShowViewBg(boolean showViewBg) {
        this.showViewBg = showViewBg;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            text = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        text = null;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        boolean textAvatar = !TextUtils.isEmpty(text) && getDrawable() == null;
        if (textAvatar || showViewBg) {
            // The fill circle uses the full view size and ignores padding, while the parent insets
            // its image circle by padding.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, bgPaint);
        }
        super.onDraw(canvas);
        if (textAvatar) {
            // For example, size 100 with the default 0.4 gives 40 px text.
            textPaint.setTextSize(size * textSizeRatio);
            // This centers the glyphs vertically, since ascent is negative. For ascent -30,
            // descent 8 and height 100, y = 50 + 11 = 61.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
