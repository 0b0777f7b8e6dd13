/*
 * Draws its own white speech-bubble background: a rounded rectangle over the area above the bottom
 * padding, and a triangular arrow inside that padding. The arrow's width and height both equal the
 * bottom padding read at construction. Both paths are rebuilt on every size change, with the arrow
 * centred horizontally, and are painted in onDraw before the children.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.widget;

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
     * Corner radius in raw pixels, set in initialize.
     */
    private int ROUND_CORNER;

    /**
     * Read once from the bottom padding, so later padding changes do not resize the arrow.
     */
    private int ARROW_HEIGHT;

    private int ARROW_WIDTH;

    /**
     * X of the arrow's left base corner.
     */
    private int mLeftArrowDistance;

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



    private void initialize(){
        ROUND_CORNER = 25;
        // The arrow exactly fills the bottom padding, so its tip reaches the view's bottom edge;
        // zero padding gives no visible arrow.
        ARROW_HEIGHT = ARROW_WIDTH = getPaddingBottom();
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
        mRectPath = createRectCornerBgPath();
        mArrowPath = createMiddleBottomArrowPath();
        // Ending with setWillNotDraw(false) makes this layout's onDraw run, because a FrameLayout
        // skips it by default. invalidate requests a repaint with the new paths.
        setWillNotDraw(true);
        invalidate();
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the view has a size.
        if(getWidth() == 0 || getHeight() == 0){
            return;
        }

        if(mRectPath != null){
            canvas.drawPath(mRectPath, mRectPaint);
        }

        if(mArrowPath != null){
            canvas.drawPath(mArrowPath, mArrowPaint);
        }
    }


    //圆角矩形背景路径
    private Path createRectCornerBgPath(){
        Path borderPath = new Path();
        // The rectangle stops where the padding begins; for example, height 200 with padding 20
        // gives a rectangle from 0 to 180. Each corner is a quadratic curve with the corner point
        // as its control point.
        int height = getHeight() - getPaddingBottom();
        borderPath.moveTo(ROUND_CORNER,0);
        //左上角
        borderPath.quadTo(0,0,0,ROUND_CORNER);

        borderPath.lineTo(0,height - ROUND_CORNER);
        //左下角
        borderPath.quadTo(0,height,ROUND_CORNER,height);

        borderPath.lineTo(getWidth() - ROUND_CORNER, height);
        //右下角
        borderPath.quadTo(getWidth(),height,getWidth(),height - ROUND_CORNER);

        borderPath.lineTo(getWidth(), ROUND_CORNER);
        //右上角
        borderPath.quadTo(getWidth(),0,getWidth() - ROUND_CORNER,0);

        borderPath.lineTo(ROUND_CORNER,0);
        borderPath.close();
        return borderPath;
    }

    //左下角箭头
    private Path createBottomArrowPath(){
        int bottom = getHeight() - getPaddingBottom();
        Path arrowPath = new Path();
        arrowPath.moveTo(mLeftArrowDistance , bottom);
        //等腰三角形
        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH / 2,bottom + ARROW_HEIGHT);

        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH,bottom);
        arrowPath.close();
        return arrowPath;
    }

    //底部中间箭头
    private Path createMiddleBottomArrowPath(){

        // Centres the base: a 300 px width and a 20 px arrow give 140, so the base spans 140 to
        // 160 with the tip at 150. This overwrites mLeftArrowDistance.
        mLeftArrowDistance = getWidth() / 2 - ARROW_WIDTH / 2;

        int bottom = getHeight() - getPaddingBottom();
        Path arrowPath = new Path();
        arrowPath.moveTo(mLeftArrowDistance , bottom);
        //等腰三角形
        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH / 2,bottom + ARROW_HEIGHT);

        arrowPath.lineTo(mLeftArrowDistance + ARROW_WIDTH,bottom);
        arrowPath.close();
        return arrowPath;
    }



    /**
     * Only stores the value. No path is rebuilt here, and the next size change recomputes the
     * value for the centred arrow.
     */
    public void setLeftArrowDistance(int leftArrowDistance){
        this.mLeftArrowDistance = (leftArrowDistance);

    }


}
