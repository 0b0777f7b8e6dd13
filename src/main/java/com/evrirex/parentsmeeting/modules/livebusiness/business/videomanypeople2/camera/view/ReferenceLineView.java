/*
 * Draws a rule-of-thirds guide: two vertical and two horizontal white lines that split the screen
 * into a three-by-three grid. Each constructor chains to the three-argument one, which builds the
 * paint once in init, and every onDraw reuses that paint.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;

/**
 * 参考线view
 * 类描述：辅助线,三等分法
 */

public class ReferenceLineView extends View {
    /**
     * Created once in init and shared by all four drawLine calls.
     */
    private Paint mPaint;

    public ReferenceLineView(Context context) {
        this(context, null, 0);
    }

    public ReferenceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReferenceLineView(Context context, AttributeSet attrs, int attr) {
        super(context, attrs, attr);
        init();
    }

    private void init() {
        this.mPaint = new Paint();
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The 0.5dp width is converted to pixels, so the lines stay thin on any screen density.
        this.mPaint.setStrokeWidth(XesDensityUtils.dp2px(0.5f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != canvas && null != mPaint) {
            // Positions use the screen size rather than the view's own width and height, so the
            // grid always divides the screen into thirds.
            int width = XesScreenUtils.getScreenWidth();
            int height = XesScreenUtils.getScreenHeight();

            //竖线
            canvas.drawLine((width / 3) * 2, 0, (width / 3) * 2, height, mPaint);
            // Integer division truncates before doubling: a width of 1080 puts lines at x=360 and
            // x=720, and a width of 1000 puts them at 333 and 666.
            canvas.drawLine((width / 3), 0, (width / 3), height, mPaint);

            //横线
            canvas.drawLine(0, (height / 3) * 2, width, (height / 3) * 2, mPaint);
            // Heights work the same way: a height of 1920 gives rows at y=640 and y=1280.
            canvas.drawLine(0, (height / 3), width, (height / 3), mPaint);
        }
    }
}
