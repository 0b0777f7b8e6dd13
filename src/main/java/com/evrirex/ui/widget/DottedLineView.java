/*
 * Draws one dashed line through the middle of the view, either horizontal or vertical. Dash
 * length, gap, thickness, colour and orientation are read once from XML attributes in the
 * constructor and stored in a stroke Paint, which onDraw reuses on every draw.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.ui.component.R;

public class DottedLineView extends View {

    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;

    private Paint mPaint;
    private int orientation; //0:水平  1：垂直

    public DottedLineView(Context context) {
        this(context, null);
    }

    public DottedLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DottedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both default-style arguments are 0, so the defStyleAttr passed to this constructor is
        // not used here. The finally block recycles the TypedArray even if a read throws.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DottedLineView,
                0, 0);
        //虚线长度
        int dashLength;
        //间隙大小
        int dashGap;
        //虚线粗细
        int dashThickness;
        //虚线颜色
        int lineColor;
        //摆放方向
        try {
            // The fallbacks are raw pixels, not dp: with no attributes set, dashes are 5px long
            // with 5px gaps and 3px thick.
            dashGap = typedArray.getDimensionPixelSize(R.styleable.DottedLineView_dl_dash_gap, 5);
            dashLength = typedArray.getDimensionPixelSize(R.styleable.DottedLineView_dl_dash_length, 5);
            dashThickness = typedArray.getDimensionPixelSize(R.styleable.DottedLineView_dl_dash_thickness, 3);
            lineColor = typedArray.getColor(R.styleable.DottedLineView_dl_color, Color.BLACK);
            orientation = typedArray.getInt(R.styleable.DottedLineView_dl_orientation, ORIENTATION_HORIZONTAL);
        } finally {
            typedArray.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(lineColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashThickness);
        //第一个参数指定一系列的亮点和空点的宽度信息，第二个参数是起始位置。
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
    }

    /**
     * Any orientation other than ORIENTATION_HORIZONTAL is drawn vertically. The line sits at half
     * the view's thickness, so a thick stroke spreads evenly on both sides.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //绘制虚线
        if (orientation == ORIENTATION_HORIZONTAL) {
            //水平
            float middle = 0.5f * getHeight();
            canvas.drawLine(0, middle, getWidth(), middle, mPaint);
        } else {
            //垂直
            float centerVal = 0.5f * getWidth();
            canvas.drawLine(centerVal, 0, centerVal, getHeight(), mPaint);
        }
    }
}
