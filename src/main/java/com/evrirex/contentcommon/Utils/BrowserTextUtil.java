/*
 * Makes a custom Drawable that measures the text once with an 11sp paint and takes its size from
 * that. It then draws a rounded background and the centred text inside whatever bounds it is
 * given.
 */
package com.evrirex.contentcommon.Utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * Text of the comment views: the vote-side tag ("红方"/"蓝方") drawn as a rounded label.
 */
public class BrowserTextUtil {

    /**
     * A label of text in textColor on a rounded bgColor background, sized to the text (11sp text,
     * 4dp padding), for an ImageSpan before a comment or the input hint.
     */
    public static Drawable createVoteDrawable(final String text, int textColor, int bgColor) {
        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(XesDensityUtils.sp2px(11));
        final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        final int padding = XesDensityUtils.dp2px(4);
        // Text width plus the padding on each side; for example, 44px of text with 12px padding
        // (4dp at 3x density) gives 68px.
        final int width = (int) textPaint.measureText(text) + padding * 2;
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Font height plus one padding in total, so half a padding lies above the glyphs and half
        // below.
        final int height = (int) (fm.descent - fm.ascent) + padding;
        Drawable drawable = new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                RectF rect = new RectF(getBounds());
                // The corner radius is half the padding.
                canvas.drawRoundRect(rect, padding / 2f, padding / 2f, bgPaint);
                // Baseline = centerY − (ascent + descent) / 2, with ascent negative, which centres
                // the glyph box; for example, ascent −30 and descent 8 put the baseline 11px below
                // the centre.
                canvas.drawText(text, rect.left + padding, rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
            }

            @Override
            public void setAlpha(int alpha) {
                textPaint.setAlpha(alpha);
                bgPaint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                // Only the text takes the colour filter; the background keeps its colour.
                textPaint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return width;
            }

            @Override
            public int getIntrinsicHeight() {
                return height;
            }
        };
        // ImageSpan sizes itself from getBounds, so the bounds are set here and not left to the
        // caller.
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
