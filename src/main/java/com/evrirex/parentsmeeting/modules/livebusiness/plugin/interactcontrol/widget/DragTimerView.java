/*
 * FrameLayout that lets the user drag one child around inside its own bounds by changing the
 * child's translation, and shows a seconds count in a TextView. onFinishInflate finds the child
 * and text view, onLayout works out how far the child may move, and dispatchTouchEvent starts a
 * drag only when a touch goes down on the child. It then feeds each movement delta to
 * updateViewPosition, which clamps it to that range.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class DragTimerView extends FrameLayout {

    private View view;

    private TextView tvTimer;

    private boolean isMoving;

    /**
     * Allowed translation range: left and top are 0, right and bottom are the parent size minus
     * the child size. A 1080-wide parent with a 200-wide child gives x in [0, 880].
     */
    private final RectF rectF = new RectF();

    /**
     * NaN means no previous point is known; the first event of a drag only records its position.
     */
    private float mLastX = Float.NaN;

    private float mLastY = Float.NaN;

    public DragTimerView(@NonNull Context context) {
        super(context);
    }

    public DragTimerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Relies on view having been found by onFinishInflate, which runs only when this layout is
        // inflated from XML.
        float childWidth = view.getMeasuredWidth();
        float childHeight = view.getMeasuredHeight();
        rectF.set(0, 0, getMeasuredWidth() - childWidth, getMeasuredHeight() - childHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag can start only on DOWN and only inside the child's current box. UP and
                // CANCEL end it, and MOVE keeps the current state.
                isMoving = isTouchTargetView(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                break;
            default:
                break;
        }
        if (isMoving) {
            //如果是上次手势有效才移动
            if (!Float.isNaN(mLastX) && !Float.isNaN(mLastY)) {
                // Delta from the last event: going from (100, 100) to (130, 90) shifts the child
                // by +30 and −10.
                float addX = ev.getX() - mLastX;
                float addY = ev.getY() - mLastY;
                updateViewPosition(addX, addY);
            }
            mLastX = ev.getX();
            mLastY = ev.getY();
        } else {
            mLastY = Float.NaN;
            mLastX = Float.NaN;
        }

        // Every event is reported as handled, and super is never called, so child views receive no
        // touch events at all.
        return true;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        view = findViewById(R.id.drag_child_view);
        tvTimer = findViewById(R.id.tv_new_recorder_timer);
    }

    public void setTimerText(int duration) {
        if (tvTimer != null) {
            tvTimer.setText(duration + " s");
        }
    }

    private void updateViewPosition(float x, float y) {
        // A zero size means the child is not measured yet, so there is no valid range to clamp to.
        if (view == null || view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return;
        }

        // Moves from the current translation, then clamps each axis so the child stays fully
        // inside the parent.
        float targetX = view.getTranslationX() + x;
        float targetY = view.getTranslationY() + y;
        //X轴不超过右边，不超过左边
        if (targetX < rectF.left) {
            targetX = rectF.left;
        }
        if (targetX > rectF.right) {
            targetX = rectF.right;
        }

        //Y轴不超过顶部，不超过底部
        if (targetY < rectF.top) {
            targetY = rectF.top;
        }
        if (targetY > rectF.bottom) {
            targetY = rectF.bottom;
        }
        //更新位置
        view.setTranslationX(targetX);
        view.setTranslationY(targetY);
    }

    private boolean isTouchTargetView(float x, float y) {
        if (view == null || view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return false;
        }
        // Treats the child's box as starting at its translation, which matches the touch point
        // only while the child's layout position is the parent's top-left corner. Points exactly
        // on an edge do not count.
        return !(x <= view.getTranslationX()) &&
                !(x >= view.getTranslationX() + view.getMeasuredWidth()) &&
                !(y <= view.getTranslationY()) &&
                !(y >= view.getTranslationY() + view.getMeasuredHeight());
    }

    /**
     * view must already be set. The posted runnable runs after pending layout, so both sizes are
     * measured by then. A 600-high parent and a 100-high child give translationY 250, computed
     * with integer division.
     */
    public void initPos() {
        view.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && tvTimer != null){

                    // Resets the text to the start value, written without the space that
                    // setTimerText puts in.
                    tvTimer.setText("120" + "s");

                    view.setTranslationY(getMeasuredHeight() /2 - view.getMeasuredHeight()/2);
                }
            }
        });
    }

}
