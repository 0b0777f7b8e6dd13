/*
 * Extends the default progress drawing with a tip bubble showing the current value followed by a
 * percent sign. The tip's centre follows the fill's end point between the start and end offsets.
 * onSize adds the tip height and margin to the bar's height. Because the bar is anchored to the
 * bottom, that extra height becomes room above it, where the tip sits at the top padding. An
 * optional background drawable sets the bubble size, and its padding insets the text, which is
 * centred inside.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.View;

public class EasyProgressTip extends EasyProgressBar.DefaultImpl {
    /**
     * Optional bubble background. Without it, the tip is only the measured text.
     */
    protected Drawable drawable;
    /**
     * Only added to the measured height; drawing does not use it directly.
     */
    protected int tipMargin;
    protected TextPaint textPaint;
    protected float textSize;
    protected int textColor;
    /**
     * Padding of the bubble drawable, read during each draw. It stays zero if no drawable is ever
     * set.
     */
    protected Rect paddings = new Rect();

    public EasyProgressTip(float textSize, int textColor, int tipMargin, Drawable drawable) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.tipMargin = tipMargin;
        this.drawable = drawable;
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Text width alone, or, with a drawable, the larger of the text width plus horizontal padding
     * and the intrinsic width. For example, 40 + 8 + 8 = 56 against an intrinsic 50 gives 56. The
     * padding is read into the inherited scratch rect.
     */
    public int getTipWidth(String s) {
        int width = (int) textPaint.measureText(s);
        if (drawable != null) {
            drawable.getPadding(bounds);
            width = Math.max(bounds.left + bounds.right + width, drawable.getIntrinsicWidth());
        }
        return width;
    }

    /**
     * Text ascent-to-descent height plus vertical padding, or the intrinsic height if that is
     * larger. It overwrites the scratch rect in the same way as getTipWidth.
     */
    public int getTipHeight() {
        int height = (int) (textPaint.descent() - textPaint.ascent());
        if (drawable != null) {
            drawable.getPadding(bounds);
            height = Math.max(height + bounds.top + bounds.bottom, drawable.getIntrinsicHeight());
        }
        return height;
    }

    @Override
    public void onSize(EasyProgressBar easyProgressBar, int widthMeasureSpec, int heightMeasureSpec, int[] sizes) {
        // Adds to the height the base class computed. EXACTLY heights are left alone, and AT_MOST
        // is capped again: 38 + tip 30 + margin 6 gives 74 if the limit allows it.
        super.onSize(easyProgressBar, widthMeasureSpec, heightMeasureSpec, sizes);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.AT_MOST) {
            sizes[1] = Math.min(sizes[1] + getTipHeight() + tipMargin, heightSize);
        } else if (heightMode == View.MeasureSpec.UNSPECIFIED) {
            sizes[1] = sizes[1] + getTipHeight() + tipMargin;
        }
    }

    @Override
    public void onDraw(EasyProgressBar easyProgressBar, Canvas canvas) {
        super.onDraw(easyProgressBar, canvas);
        int start = easyProgressBar.getOffsetStart();
        int end = easyProgressBar.getOffsetRight();
        float floatParagress = easyProgressBar.getFloatProgress();
        int drawStart = easyProgressBar.getPaddingLeft() + start;
        int drawEnd = easyProgressBar.getMeasuredWidth() - easyProgressBar.getPaddingRight() - end;
        // This equals drawStart + (drawEnd - drawStart) * fraction, which is the fill's end point.
        // With drawStart 20, drawEnd 280 and 0.5 it is 150.
        int left = (int) (drawEnd * floatParagress + drawStart - floatParagress * drawStart);
        // Shows the raw progress value, not a value scaled by maxProgress.
        String progressText = easyProgressBar.getProgress() + "%";
        int tipHeight = getTipHeight();
        int tipWidth = getTipWidth(progressText);
        if (drawable != null) {
            // The bubble is centred on the progress point and starts at the top padding. The
            // scratch rect is reused after the size helpers wrote padding into it.
            bounds.left = left - tipWidth / 2;
            bounds.right = left + tipWidth / 2;
            bounds.top = easyProgressBar.getPaddingTop();
            bounds.bottom = easyProgressBar.getPaddingTop() + tipHeight;

            drawable.setBounds(bounds);
            drawable.draw(canvas);

            // Read after drawing; the text placement below uses this padding.
            drawable.getPadding(paddings);

        }

        int textWidth = (int) textPaint.measureText(progressText);
        // The inner text box starts after the left and top padding. The width and height are then
        // reduced to that box's size.
        int textLeft = left - tipWidth / 2 + paddings.left;
        int textTop = easyProgressBar.getPaddingTop() + paddings.top;
        tipWidth = tipWidth - paddings.left - paddings.right;
        tipHeight = tipHeight - paddings.top - paddings.bottom;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        //(height() - (abs(abs(fm.bottom) - abs(fm.top)))) / 2 + fm.bottom
        int textTopMixed = (int) (textTop + tipHeight / 2 - fontMetrics.bottom / 2 - fontMetrics.top / 2);
        // Centres the text horizontally within the inner box.
        int textLeftMixed = textLeft + tipWidth / 2 - textWidth / 2;
        canvas.drawText(progressText, 0, progressText.length(), textLeftMixed, textTopMixed, textPaint);
    }

}
