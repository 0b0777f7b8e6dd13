/*
 * Draws a rule-of-thirds grid of two vertical and two horizontal thin white lines that split the
 * area into nine cells. Line positions come from the full screen size rather than the view's own
 * size, so the grid matches the screen only when the view fills it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class ReferenceLineView extends View {

    private Paint mPaint;

    public ReferenceLineView(Context context) {
        this(context, null);
    }

    public ReferenceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReferenceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is 0.5 dp converted to pixels, so the line is equally thin on any display
        // density.
        mPaint.setStrokeWidth(XesDensityUtils.dp2px(0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null || mPaint == null) {
            return;
        }
        // Example: on a 1080x1920 screen the vertical lines fall at x 360 and 720 and the
        // horizontal lines at y 640 and 1280; integer division drops any remainder, so a width of
        // 1081 still gives 360.
        int width = XesScreenUtils.getScreenWidth();
        int height = XesScreenUtils.getScreenHeight();
        int itemWidth = width / 3;
        canvas.drawLine(itemWidth * 2, 0, itemWidth * 2, height, mPaint);
        canvas.drawLine(itemWidth, 0, itemWidth, height, mPaint);
        int itemHeight = height / 3;
        canvas.drawLine(0, itemHeight * 2, width, itemHeight * 2, mPaint);
        canvas.drawLine(0, itemHeight, width, itemHeight, mPaint);
    }
}
