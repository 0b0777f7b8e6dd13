/*
 * Draws a character's strokes as filled outlines, scaled uniformly so the glyph box fits the view,
 * and centred. Each stroke's path comes from strokePath, which starts at the stroke's start point
 * and appends each segment label in turn. The stroke whose index equals errorStroke is filled with
 * rightColor, the rest with strokeColor.
 */
package com.evrirex.ui.widget.chinese;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.ui.widget.chinese.font.FontLabel;
import com.evrirex.ui.widget.chinese.font.FontStroke;

import java.util.List;

/**
 * 一个字的笔画：按字的大小缩放到控件中间，第 errorStroke 笔（从 0 数）用 rightColor 标出
 */
public class FontStrokeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<FontStroke> strokes;
    /**
     * -1 matches no index, so by default every stroke uses strokeColor.
     */
    private int errorStroke = -1;
    private int strokeColor = Color.BLACK;
    private int rightColor = Color.RED;

    public FontStrokeView(Context context) {
        super(context);
    }

    public FontStrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFontStrokes(List<FontStroke> strokes, int errorStroke) {
        this.strokes = strokes;
        this.errorStroke = errorStroke;
        invalidate();
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokes == null || strokes.isEmpty()) {
            return;
        }
        // The glyph size is taken from the first stroke only; all strokes are drawn in that one
        // box.
        FontStroke first = strokes.get(0);
        // Fits the box inside both dimensions: a 300x200 view and a 1024x1024 glyph give
        // min(0.293, 0.195) = 0.195; max(..., 1f) prevents dividing by zero.
        float scale = Math.min(getWidth() / Math.max(first.fontWidth, 1f), getHeight() / Math.max(first.fontHeight, 1f));
        canvas.save();
        // Splits the leftover space evenly: 300 - 1024*0.195 leaves about 100px, so the glyph
        // starts about 50px from the left.
        canvas.translate((getWidth() - first.fontWidth * scale) / 2, (getHeight() - first.fontHeight * scale) / 2);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < strokes.size(); i++) {
            paint.setColor(i == errorStroke ? rightColor : strokeColor);
            canvas.drawPath(strokePath(strokes.get(i), scale), paint);
        }
        canvas.restore();
    }

    /**
     * Static and package-visible so HandWriteView draws its guide with the same geometry; each
     * call builds a new Path, and close joins the last segment back to the start point.
     */
    static Path strokePath(FontStroke stroke, float scale) {
        Path path = new Path();
        path.moveTo(stroke.startPoint.x(scale), stroke.startPoint.y(scale));
        for (FontLabel label : stroke.labels) {
            label.applyPath(path, scale);
        }
        path.close();
        return path;
    }
}
