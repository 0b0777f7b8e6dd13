/*
 * Draws a horizontal row of dots, one for each count given to setIndicatorCount. The dot at
 * currentIndicator is painted in curColor and the rest in defColor. The measured size depends only
 * on count, radius and margin, so setIndicatorCount requests a layout as well as a redraw, while
 * setCurrentIndicator only redraws. Radius (3dp) and gap (6dp) are fixed in init.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;

public class EnterToolsIndicatorView extends View {

    private Paint paint;

    private RectF indicatorBounds;

    /**
     * Zero-based index; a value outside 0..count-1 leaves every dot in defColor.
     */
    private int currentIndicator;
    private int indicatorCount;


    private int radius;

    private int margin;

    private int curColor;
    private int defColor;
    /**
     * Equal to the radius, so each dot is centred vertically in the 2*radius-tall view.
     */
    private int centerY;
    /**
     * Left edge of the next dot, moved forward during each onDraw.
     */
    private int drawX;
    private int curWidth;

    public EnterToolsIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public EnterToolsIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EnterToolsIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        curColor = context.getResources().getColor(R.color.white);
        defColor = context.getResources().getColor(R.color.COLOR_50000000);
        paint.setColor(curColor);
        radius = XesDensityUtils.dp2px(3);
        curWidth = radius * 6;
        margin = XesDensityUtils.dp2px(6);
        drawX = 0;
        centerY = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size from super is overwritten, so layout width and height settings have no effect.
        // With a 9px radius, 18px margin and 4 dots, the width is 18*4+18*3 = 126 and the height
        // is 18.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int baseSize = radius * 2;
        // Math.max keeps a zero count from giving a negative width of -margin.
        int width = Math.max(0, baseSize * indicatorCount + margin * (indicatorCount - 1));
        int height = baseSize;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset so every frame starts drawing at the left edge.
        drawX = 0;
        for (int i = 0; i < indicatorCount; ++i) {
            if (currentIndicator == i) {
                paint.setColor(curColor);
                canvas.drawCircle(drawX + radius, centerY, radius, paint);
                drawX += radius * 2;
            } else {
                paint.setColor(defColor);
                canvas.drawCircle(drawX + radius, centerY, radius, paint);
                drawX += radius * 2;
            }
            // The gap is added only between dots, which matches the width computed in onMeasure.
            if (i != indicatorCount - 1) {
                drawX += margin;
            }
        }
    }

    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
        // The width depends on the count, so a new measure is needed before the redraw.
        requestLayout();
        postInvalidate();
    }

    public void setCurrentIndicator(int currentIndicator) {
        this.currentIndicator = currentIndicator;
        postInvalidate();
    }

}
