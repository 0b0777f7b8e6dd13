/*
 * Lets the user drag the single child of this FrameLayout by finger, keeping it on screen. The
 * screen width and the screen height minus a top dimension are fixed when the layout is built.
 * Each move reapplies the child's position as left and top margins in new layout params. The touch
 * listener consumes ACTION_UP after a drag beyond 30 px, so a drag does not become a click; other
 * events return false and the child's own touch handling still runs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class DragLayout extends FrameLayout {

    /**
     * Computed once in the constructor; bounds do not follow later size or orientation changes.
     */
    private final int screenWidth;
    private final int screenHeight;

    /**
     * Scratch values for the child's new edges, rebuilt on every move.
     */
    int top;
    int left;
    int right;
    int bottom;
    /**
     * lastX and lastY hold the raw position of the previous event; downX and downY hold the press
     * position.
     */
    private int lastX;
    private int downX;
    private int downY;

    private int lastY;
    private View child;
    // 底部预留距离
    private final int dragBottomMargin;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = XesScreenUtils.getSuggestWidth(context, PadAdaptionGlobalConfig.isLandscapeMode());
        // The top dimension is subtracted so the bottom bound is measured from below that area.
        int topMargin = (int) getContext().getResources().getDimension(R.dimen.study_center_dp_44);
        screenHeight = XesScreenUtils.getScreenHeight() - topMargin;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DragLayout);
        // Defaults to 0, so without the attribute the child may reach the bottom of the computed
        // height.
        dragBottomMargin = (int) typedArray.getDimension(R.styleable.DragLayout_dragBottomMargin, 0);
        typedArray.recycle();
    }

    /**
     * In raw screen pixels, compared against the distance from the press point.
     */
    private static final int VALID_MOVE_DISTANCE = 30;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required; zero or several children throw during inflation.
        if (getChildCount() != 1) {
            throw new IllegalStateException("DragLayout can only have one child");
        }
        child = getChildAt(0);
        if (child == null) {
            throw new IllegalStateException("child must not be null");
        }

        child.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = lastX;
                    downY = lastY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas come from the previous event, not the press, so the movement builds
                    // up step by step.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    left = child.getLeft() + dx;
                    top = child.getTop() + dy;
                    right = child.getRight() + dx;
                    bottom = child.getBottom() + dy;
                    // 左边界检测
                    if (left < 0) {
                        left = 0;
                        right = left + child.getWidth();
                    }
                    // 右边界检测
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - child.getWidth();
                    }
                    // 上边界检测
                    if (top < 0) {
                        top = 0;
                        bottom = top + child.getHeight();
                    }
                    // 下边界检测
                    if (bottom > screenHeight - dragBottomMargin) {
                        bottom = screenHeight - dragBottomMargin;
                        top = bottom - child.getHeight();
                    }

                    // New FrameLayout params with margins place the child at left and top,
                    // replacing any gravity or margins it had before.
                    LayoutParams layoutParams = new LayoutParams(child.getWidth(), child.getHeight());
                    layoutParams.setMargins(left, top, 0, 0);
                    child.setLayoutParams(layoutParams);

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // The distance uses the last MOVE position rather than the UP coordinate. A
                    // press at x=100 dragged to 140 moves 40 px, more than 30, so the event is
                    // consumed.
                    if (Math.abs(lastX - downX) > VALID_MOVE_DISTANCE
                            || Math.abs(lastY - downY) > VALID_MOVE_DISTANCE) {
                        // 拖动后抬起手指时消费事件，不触发点击
                        return true;
                    }
                    break;
            }
            // Returning false lets the child handle the event itself, so a short tap still clicks.
            return false;
        });
    }
}
