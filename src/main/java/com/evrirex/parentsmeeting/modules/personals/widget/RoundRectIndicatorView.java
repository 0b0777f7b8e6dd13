/*
 * Draws a row of indicatorCount small rounded bars, 8dp wide and 2dp tall with 4dp gaps. The bar
 * at currentIndicator is painted in the highlight colour and the rest in the default colour.
 * Measured size comes from the count alone, so setIndicatorCount requests layout as well as a
 * redraw, while setCurrentIndicator only redraws.
 */
package com.evrirex.parentsmeeting.modules.personals.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.personals.R;

public class RoundRectIndicatorView extends View {

    private Paint paint;

    private int curColor, defColor;

    private int curWidth, curHeight, margin;

    private int indicatorCount;

    private RectF rectF;

    private int currentIndicator;

    private int radius;

    public RoundRectIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public RoundRectIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundRectIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        curColor = context.getResources().getColor(R.color.COLOR_E02727);
        defColor = context.getResources().getColor(R.color.COLOR_F3F3F4);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(curColor);
        paint.setStyle(Paint.Style.FILL);
        rectF = new RectF();
        radius = XesDensityUtils.dp2px(2);
        curWidth = XesDensityUtils.dp2px(8);
        // The bar height equals the corner radius, 2dp.
        curHeight = radius;
        margin = XesDensityUtils.dp2px(4);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and sets the width to n bars plus n-1 gaps; Math.max keeps a
        // count of 0 at width 0 instead of minus one gap. Example at 1 px per dp with 3 bars: 8*3
        // + 4*2 = 32 px wide and 2 px tall.
        setMeasuredDimension(Math.max(0, curWidth * indicatorCount + margin * (indicatorCount - 1)), curHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rectF == null){
            rectF = new RectF();
        }
        for (int i = 0; i < indicatorCount; i++){
            // A currentIndicator outside 0 to indicatorCount-1 leaves every bar in the default
            // colour.
            if (currentIndicator == i){
                paint.setColor(curColor);
            }else {
                paint.setColor(defColor);
            }
            // Bar i starts after i bars and i gaps, and the ternary gives 0 for i == 0 either way.
            // Example at 1 px per dp: i = 2 starts at 16 + 8 = 24 px.
            int startX = curWidth * i + (i == 0 ? 0 : margin * i);
            rectF.set(startX, 0, startX + curWidth, curHeight);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
    }

    public void setIndicatorCount(int indicatorCount) {
        this.indicatorCount = indicatorCount;
        requestLayout();
        postInvalidate();
    }

    public void setCurrentIndicator(int currentIndicator) {
        this.currentIndicator = currentIndicator;
        postInvalidate();
    }
}
