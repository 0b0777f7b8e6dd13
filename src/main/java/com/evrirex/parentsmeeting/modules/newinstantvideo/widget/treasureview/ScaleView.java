/*
 * Draws a horizontal progress bar with tick marks and labels. It paints a full-width track in
 * lineColor, then a progress overlay from the left edge, then a rounded tick and an optional
 * centred label for each Scale. Each tick's x comes from getProgressWidth, which maps a value in
 * [0, max] onto the width inside the padding. With AVERAGE separation and a positive count, the
 * scale list is rebuilt on every draw from max and the count; otherwise the list from setScales is
 * drawn. Ticks and labels switch to their reach colour once progress reaches their value, and only
 * setScales invalidates.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.treasureview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

import java.util.ArrayList;
import java.util.List;

public class ScaleView extends View {
    /**
     * Pixel sizes, set from dp values in the constructor.
     */
    private float lineHeight, scaleHeight, scaleWidth;

    private int lineColor = Color.WHITE, progressColor = Color.YELLOW;
    /**
     * These copy lineColor and progressColor when the field is initialised; later calls to
     * setLineColor or setProgressColor do not change them.
     */
    private int scaleColor = lineColor;
    private int scaleColorReach = progressColor;
    private int textColor = progressColor;
    private int textColorReach = progressColor;


    private ScalePosition scalePosition = ScalePosition.Top;
    private ScaleSeparation scaleSeparation = ScaleSeparation.SPECIAL;
    /**
     * Number of equal intervals, read only when scaleSeparation is AVERAGE.
     */
    private int scaleSeparationCount = 0;
    private TextPosition textPosition = TextPosition.Bottom;

    private float lineEndCornerRadius = 0;
    private float scaleEndCornerRadius = 0;

    private float progress = 0;
    /**
     * getProgressWidth divides by max, so a positive max must be set before drawing.
     */
    private float max = 0;

    private TextFormat textFormat;

    private Paint paint;


    /**
     * Both flags are read only by createScale, so they matter only with AVERAGE separation.
     */
    private boolean enableEndScale = true;
    private boolean enableStartScale = true;

    private List<Scale> scales;

    public List<Scale> getScales() {
        return scales;
    }

    public void setEnableEndScale(boolean enableEndScale) {
        this.enableEndScale = enableEndScale;
    }

    public void setEnableStartScale(boolean enableStartScale) {
        this.enableStartScale = enableStartScale;
    }

    private float textSize, textGap;


    public ScaleView(Context context) {
        this(context, null);
    }


    public ScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ScaleView,
                defStyleAttr, 0);
        parseAttrs(ta);
        ta.recycle();
        // The sizes are fixed dp defaults converted to pixels; the setters below override them.
        paint = new Paint();
        lineHeight = XesDensityUtils.dp2px(5);
        scaleHeight = XesDensityUtils.dp2px(7);
        scaleWidth = XesDensityUtils.dp2px(4);
        textSize = XesDensityUtils.dp2px(11);
        textGap = XesDensityUtils.dp2px(4);
    }

    private void parseAttrs(TypedArray ta) {
        if (ta == null || ta.getIndexCount() == 0) {

        }

    }


    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextGap(float textGap) {
        this.textGap = textGap;
    }


    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setScaleColor(int scaleColor) {
        this.scaleColor = scaleColor;
    }

    public void setScaleColorReach(int scaleColorReach) {
        this.scaleColorReach = scaleColorReach;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setScalePosition(ScalePosition scalePosition) {
        this.scalePosition = scalePosition;
    }

    public void setScaleSeparation(ScaleSeparation scaleSeparation) {
        this.scaleSeparation = scaleSeparation;
    }

    public void setScaleSeparationCount(int scaleSeparationCount) {
        this.scaleSeparationCount = scaleSeparationCount;
    }

    public void setTextPosition(TextPosition textPosition) {
        this.textPosition = textPosition;
    }

    public void setLineEndCornerRadius(float lineEndCornerRadius) {
        this.lineEndCornerRadius = lineEndCornerRadius;
    }

    public void setScaleEndCornerRadius(float scaleEndCornerRadius) {
        this.scaleEndCornerRadius = scaleEndCornerRadius;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setScales(List<Scale> scales) {
        this.scales = scales;
        invalidate();
    }

    public void setTextFormat(TextFormat textFormat) {
        this.textFormat = textFormat;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int hSpecSize;
        // Total height is the tick, track, label and gap plus 6 px. With the dp defaults, that is
        // 7+5+11+4 = 27 dp plus 6 px. resolveSize still honours an exact or at-most spec, and the
        // width stays as super measured it.
        hSpecSize = (int) (scaleHeight + 0 + lineHeight + 6 + textSize + textGap);
        hSpecSize = resolveSize(hSpecSize, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), hSpecSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track goes down first so ticks and labels draw over it.
        drawLineNdProgress(canvas);
        drawScaleNdText(canvas);
    }

    private void drawScaleNdText(Canvas canvas) {
        if (scaleSeparation == ScaleSeparation.AVERAGE && scaleSeparationCount > 0) {
            // Replaces any list passed to setScales on every draw.
            createScale();
        }
        if (this.scales != null && this.scales.size() != 0) {
            for (Scale scale : scales) {
                // Scales beyond max are skipped entirely, with no tick and no label.
                if (scale.progress > max) continue;
                drawScale(canvas, scale);
                drawScaleText(canvas, scale);
            }
        }
    }

    private void drawScaleText(Canvas canvas, Scale scale) {
        float scaleX = getProgressWidth(scale.progress) + getPaddingLeft();

        float scaleY = 0;
        if (textPosition == TextPosition.Bottom) {
            // This is the text baseline. Bottom places it below the tick, track and gap (with the
            // defaults, 11+4+7+5 = 27 dp); Top places it at textSize, so the label fills the band
            // above the tick.
            scaleY += textSize + textGap + scaleHeight + lineHeight + 0;
        } else if (textPosition == TextPosition.Top) {
            scaleY += textSize;
        }
        // Returns after the tick for this scale has already been drawn, so empty text leaves just
        // the tick.
        if (TextUtils.isEmpty(scale.text)) return;
        if (progress >= scale.progress) {
            paint.setColor(textColorReach);
        } else {
            paint.setColor(textColor);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        canvas.drawText(scale.text, 0, scale.text.length(), scaleX, scaleY, paint);
    }

    private void drawScale(Canvas canvas, Scale scale) {
        float scaleX;
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        scaleX = getProgressWidth(scale.progress);
        scaleX = scaleX + getPaddingLeft();
        // Centres the tick on its value. With an inner width of 200, paddingLeft 10, max 100 and
        // progress 50, x is 110; a width of 4 gives left 108 and right 112.
        left = scaleX - scaleWidth / 2f;
        // A label on top pushes the tick down by the label band.
        if (textPosition == TextPosition.Top) {
            top = 0;
            top += textSize + textGap;
            top = 0 + top;
        } else {
            top = 0 + 0;
        }
        right = left + scaleWidth;
        // Bottom gives a tick scaleHeight tall. Top makes it scaleHeight+lineHeight tall, reaching
        // through the track, which drawLineNdProgress starts at scaleHeight.
        if (scalePosition == ScalePosition.Bottom) {
            bottom = 0;
            bottom += scaleHeight + 0;
            bottom = top + bottom;
        } else if (scalePosition == ScalePosition.Top) {
            bottom = 0;
            bottom += scaleHeight + lineHeight;
            bottom = top + bottom;
        }
        if (progress >= scale.progress) {
            paint.setColor(scaleColorReach);
        } else {
            paint.setColor(scaleColor);
        }
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rectF, scaleEndCornerRadius, scaleEndCornerRadius, paint);
    }


    private void createScale() {
        scales = new ArrayList<>();
        // Example: max 100, count 4 gives a distance of 25. With the end tick on, i runs from 0 to
        // 4 for values 0, 25, 50, 75 and 100. With the start tick off, it begins at 1.
        float distance = max / scaleSeparationCount;
        int endSeparationCount;
        endSeparationCount = scaleSeparationCount;
        if (enableEndScale) {
            endSeparationCount = endSeparationCount + 1;
        }
        int start = enableStartScale ? 0 : 1;
        for (int i = start; i < endSeparationCount; i++) {
            Scale scale = new Scale(i * distance);
            // The formatter receives the index i, not the scale's value.
            if (textFormat != null) scale.text = textFormat.format(i);
            scales.add(scale);
        }
    }

    private void drawLineNdProgress(Canvas canvas) {
        float left = 0, top = 0, right = 0, bottom = 0;

        top = 0;
        // Leaves room above the track for ticks on top and for a label band on top.
        if (scalePosition == ScalePosition.Top) top += scaleHeight;
        if (textPosition == TextPosition.Top) top += textSize + textGap;
        left = getPaddingLeft();
        // The track spans the measured width minus both paddings.
        right = left + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        bottom = top + lineHeight;
        // 绘制线条
        paint.setColor(lineColor);
        RectF intRectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(intRectF, lineEndCornerRadius, lineEndCornerRadius, paint);

        // 绘制进度
        right = left + getProgressWidth(progress);
        paint.setColor(progressColor);
        intRectF = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(intRectF, lineEndCornerRadius, lineEndCornerRadius, paint);
    }

    private float getProgressWidth(float progress) {
        // Clamps only from above: width 200, max 100 and progress 150 clamp to 100 and give 200.
        // Values below zero are not clamped.
        progress = progress > max ? max : progress;
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) * progress / max;
    }

    public float getMax() {
        return max;
    }


    /**
     * Called by createScale with the tick index.
     */
    public interface TextFormat {
        CharSequence format(double progress);
    }

    public enum ScalePosition {
        Top, Bottom
    }

    public enum TextPosition {
        Top, Bottom
    }

    public enum ScaleSeparation {
        AVERAGE, SPECIAL
    }

    public static class Scale {
        /**
         * In the same units as max; compared with the view's progress to pick the reach colours.
         */
        float progress;
        CharSequence text;

        public Scale(int progress, CharSequence text) {
            this.progress = progress;
            this.text = text;
        }

        public Scale(float progress) {
            this.progress = progress;
        }
    }

    public void setTextColorReach(int textColorReach) {
        this.textColorReach = textColorReach;
    }
}
