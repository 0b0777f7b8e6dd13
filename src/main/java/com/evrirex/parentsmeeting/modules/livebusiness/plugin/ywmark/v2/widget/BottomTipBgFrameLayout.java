/*
 * Paints its own white background: a rounded rectangle above the bottom padding, and a downward
 * triangle in that padding strip, centered horizontally. onSizeChanged rebuilds both paths from
 * the current width and height, and onDraw fills them. The arrow's width and height both equal the
 * bottom padding read during construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BottomTipBgFrameLayout extends FrameLayout {
    private Paint mRectPaint;
    private Paint mArrowPaint;

    private Path mRectPath;
    private Path mArrowPath;

    /**
     * Corner offset in raw pixels (25), used as the curve distance for every corner; it is not
     * scaled by density.
     */
    private int ROUND_CORNER;
    private int ARROW_WIDTH;
    private int ARROW_HEIGHT;
    private int mLeftArrowDistance;// 距离左边界距离

    public BottomTipBgFrameLayout(@NonNull Context context) {
        super(context);
        initialize();
    }

    public BottomTipBgFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BottomTipBgFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        ROUND_CORNER = 25;
        // Padding changes made after construction do not resize the arrow; e.g. bottom padding 12
        // gives a 12x12 triangle that exactly fills the strip.
        ARROW_HEIGHT = ARROW_WIDTH = getPaddingBottom()  ;
        mLeftArrowDistance = 50;

        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setColor(Color.WHITE);
        mArrowPaint.setColor(Color.WHITE);
        mRectPaint.setStyle(Paint.Style.FILL);
        mArrowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both paths depend on width and height, so they are rebuilt on every size change.
        mRectPath = createRectCornerBgPath();
        mArrowPath = createMiddleBottomArrowPath();
        setWillNotDraw(true);
        invalidate();
        // The final state is false, which lets this ViewGroup's onDraw run so the paths get
        // painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing while the view has no size.
        if ((getWidth() == 0 || getHeight() == 0)) {
            return;
        }
        if (mRectPath != null) {
            canvas.drawPath(mRectPath, mRectPaint);

        }
        if (mArrowPath != null) {
            canvas.drawPath(mArrowPath, mArrowPaint);
        }
    }

    private Path createRectCornerBgPath() {
        // The rectangle stops at height minus bottom padding, leaving that strip for the arrow.
        int rectBottom = getHeight() - getPaddingBottom();
        Path roundRectPath = new Path();
        // Each quadTo uses the sharp corner as its control point, which rounds the corner between
        // two points ROUND_CORNER away from it.
        roundRectPath.moveTo(ROUND_CORNER, 0);
        roundRectPath.quadTo(0, 0, 0, ROUND_CORNER);
        roundRectPath.lineTo(0, rectBottom - ROUND_CORNER);
        roundRectPath.quadTo(0, rectBottom, ROUND_CORNER, rectBottom);
        roundRectPath.lineTo(getWidth() - ROUND_CORNER, rectBottom);
        roundRectPath.quadTo(getWidth(), rectBottom, getWidth(), rectBottom - ROUND_CORNER);
        roundRectPath.lineTo(getWidth(), ROUND_CORNER);
        roundRectPath.quadTo(getWidth(), 0, getWidth() - ROUND_CORNER, 0);
        roundRectPath.lineTo(ROUND_CORNER, 0);
        roundRectPath.close();
        return roundRectPath;
    }

    /**
     * Triangle whose left base corner is mLeftArrowDistance from the left edge and whose tip
     * points down into the padding.
     */
    private Path createBottomArrowPath() {
        int rectBottom = getHeight() - getPaddingBottom();
        Path arrowPath = new Path();
        arrowPath.moveTo(mLeftArrowDistance, rectBottom);
        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH / 2, rectBottom + ARROW_HEIGHT);
        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH, rectBottom);
        arrowPath.close();
        return arrowPath;
    }

    private Path createMiddleBottomArrowPath() {
        // Centers the arrow and overwrites mLeftArrowDistance, e.g. width 300 with arrow 12 gives
        // 150 - 6 = 144, putting the tip at 150.
        mLeftArrowDistance = getWidth() / 2 - ARROW_WIDTH / 2;
        int rectBottom = getHeight() - getPaddingBottom();
        Path arrowPath = new Path();
        arrowPath.moveTo(mLeftArrowDistance, rectBottom);
        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH / 2, rectBottom + ARROW_HEIGHT);
        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH, rectBottom);
        arrowPath.close();
        return arrowPath;
    }

    /**
     * Does not rebuild any path, and the next size change replaces this value with the centered
     * offset.
     */
    public void setLeftArrowDistance(int leftArrowDistance) {
        mLeftArrowDistance = leftArrowDistance;
    }


}
