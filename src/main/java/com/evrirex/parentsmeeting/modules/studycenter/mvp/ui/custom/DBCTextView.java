/*
 * A TextView that draws its own text line by line, following the layout's line breaks, and spreads
 * the characters of each inner line across the view width. The last line of the text and any line
 * ending in a newline are drawn at their natural width. A line that starts with two ASCII spaces
 * has them drawn first as a block of fixed width, and a leading pair of U+3000 full-width spaces
 * is drawn the same way before the per-character spacing starts. The spacing between lines comes
 * from the font metrics and the layout's spacing multiplier and addition.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * @Description: 全角空格不能重合的文本控件
 */
public class DBCTextView extends AppCompatTextView {
    /**
     * Baseline y of the line being drawn; onDraw resets it on each pass and drawScaledText reads
     * it.
     */
    private int mLineY;
    /**
     * Target width that stretched lines are spread to fill.
     */
    private int mViewWidth;

    public DBCTextView(Context context) {
        super(context);
    }

    public DBCTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DBCTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();
        String text = getText().toString();
        mLineY = 0;
        // The first baseline is placed at the text size in pixels, not at the font ascent.
        mLineY += getTextSize();

        Layout layout = getLayout();
        if (null == layout) {
            return;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: ascent -30 and descent 8 give 38; with a multiplier of 1.2 and an addition of
        // 4, 45.6 + 4 = 49.6, which is truncated to 49 px per line.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        textHeight = (int) (textHeight * layout.getSpacingMultiplier()
                + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // The line's natural width, from which drawScaledText works out the extra space to
            // spread.
            float width = StaticLayout.getDesiredWidth(text, lineStart,
                    lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);

            // Only lines before the last one can be stretched.
            if (i < layout.getLineCount() - 1) {
                if (needScale(line)) {
                    drawScaledText(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0f, mLineY, paint);
                }
            } else {
                canvas.drawText(line, 0f, mLineY, paint);
            }

            mLineY += textHeight;
        }
    }

    private void drawScaledText(Canvas canvas, int lineStart, String line,
                                float lineWidth) {
        float x = 0;
        if (isFirstLineOfParagraph(lineStart, line)) {
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, getPaint());
            x += StaticLayout.getDesiredWidth(blanks, getPaint());

            line = line.substring(2);
        }

        // Gaps are counted after the two ASCII spaces are removed, and they still include the
        // full-width pair, which is drawn as a block.
        int gapCount = line.length() - 1;
        int i = 0;
        if ((line.length() > 2) && (line.charAt(0) == 0x3000)
                && (line.charAt(1) == 0x3000)) {
            String substring = line.substring(0, 2);
            float cw = StaticLayout.getDesiredWidth(substring, getPaint());
            canvas.drawText(substring, x, mLineY, getPaint());
            x += cw;
            i = 2;
        }

        // Example: a view width of 300, a line width of 270 and 11 characters give 10 gaps, so
        // each character is followed by 3 px of extra space.
        float d = (mViewWidth - lineWidth) / gapCount + 0;
        for (i = i + 0; i < line.length(); i++) {
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, mLineY, getPaint());
            x += cw + d;
        }
    }

    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        // True only for lines longer than three characters that start with two ASCII spaces.
        return line.length() > 3 && line.charAt(0) == ' '
                && line.charAt(1) == ' ';
    }

    /**
     * Lines that end in a newline close a paragraph and are drawn at their natural width; every
     * other non-empty line is stretched.
     */
    private boolean needScale(String line) {
        if (line == null || line.length() == 0) {
            return false;
        } else {
            return line.charAt(line.length() - 1) != '\n';
        }
    }
}
