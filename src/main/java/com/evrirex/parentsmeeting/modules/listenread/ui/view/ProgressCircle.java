/*
 * Draws a filled, anti-aliased red circle of radius 8 centered at (8, 8), so it covers a 16 by 16
 * area at the top-left; measuring and layout keep the View defaults.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 听力主观题 播放控件的播放原点
 *
 */
public class ProgressCircle extends View {

    private float currentX = 40,currentY = 50;

    public ProgressCircle(Context context) {
        super(context);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 对View上的内容进行测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 当view的大小尺寸与位置信息发生变化时会调用
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 绘制View上显示的内容
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is created on every draw.
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // These values are raw pixels, not density-scaled, so the dot keeps the same pixel size on
        // every screen and sits in the top-left corner of a larger view.
        canvas.drawCircle(8 , 8 , 8, paint);
    }
}
