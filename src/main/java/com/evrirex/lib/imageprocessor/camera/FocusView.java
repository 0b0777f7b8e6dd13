/*
 * Draws the focus frame over the camera preview as a stroked rectangle whose color reflects the
 * focus state. initView centers it in its parent, and transferTouchPoint moves it under a screen
 * touch. startAnimation marks a new focus attempt, and finishFocused records the outcome in
 * isFocus and recolors the frame.
 */
package com.evrirex.lib.imageprocessor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

/**
 * 对焦框：对焦中为白色，对焦成功为绿色，失败为红色；点按预览时移到按下的位置
 */
public class FocusView extends View {

    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_FOCUSED = Color.GREEN;
    private static final int COLOR_FAILED = Color.RED;

    /**
     * 最近一次对焦是否成功；拍照前检查
     */
    public boolean isFocus;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusView(Context context) {
        this(context, null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is two density-independent pixels, e.g. 6 px on a density-3 screen.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(COLOR_FOCUSING);
    }

    /**
     * 回到父布局中央，等待对焦
     */
    public void initView() {
        isFocus = false;
        paint.setColor(COLOR_FOCUSING);
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            // Uses current layout sizes, so before layout both widths are 0 and the frame is
            // placed at x = 0.
            setX((parent.getWidth() - getWidth()) / 2f);
            setY((parent.getHeight() - getHeight()) / 2f);
        }
        invalidate();
    }

    /**
     * 把对焦框的中心移到屏幕坐标 rawPoint
     */
    public void transferTouchPoint(Point rawPoint) {
        // Stays {0, 0} when the parent is not a View, so rawPoint is then treated as
        // parent-relative.
        int[] parentOnScreen = new int[2];
        if (getParent() instanceof View) {
            ((View) getParent()).getLocationOnScreen(parentOnScreen);
        }
        // Example: a touch at screen x 500, a parent at screen x 100 and a width of 80 give
        // setX(360), which puts the frame's center at 400 in the parent.
        setX(rawPoint.x - parentOnScreen[0] - getWidth() / 2f);
        setY(rawPoint.y - parentOnScreen[1] - getHeight() / 2f);
    }

    /**
     * 对焦开始：白框由大缩小
     */
    public void startAnimation() {
        isFocus = false;
        paint.setColor(COLOR_FOCUSING);
        invalidate();
        // Shrinks from 1.3 times to normal size around the view's center over 300 ms.
        ScaleAnimation animation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    /**
     * 对焦结束
     */
    public void finishFocused(boolean focused) {
        isFocus = focused;
        paint.setColor(focused ? COLOR_FOCUSED : COLOR_FAILED);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke, because the stroke is centered on the edge and would
        // otherwise be clipped by the view bounds.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }
}
