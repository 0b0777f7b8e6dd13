/*
 * Acts as the overlay window: it inflates the configured layout into itself, positions itself once
 * on first layout, fades in, and lets the user drag it and then snap it to the nearer side edge.
 * It shares the manager's WindowManager and LayoutParams and moves by mutating those params and
 * calling updateViewLayout. Touches stay with the children for taps and are taken over by this
 * layout once movement passes the touch slop.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;

public class FloatWindowLayout extends FrameLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatingView;
    private FloatingWindowBean bean;
    private float lastX, lastY;
    /**
     * Raw press coordinates, used to measure total travel against the slop; lastX and lastY hold
     * the previous event for per-event deltas.
     */
    private float downX, downY;
    /**
     * Largest x that keeps the whole window on screen, recomputed on each press.
     */
    private int rightBorder = 0;
    private boolean isRemove = false;
    /**
     * Ensures placement, callback and fade run on the first layout pass only, when the size is
     * first known.
     */
    private boolean isCreate = false;
    private int mTouchSlop;


    public FloatWindowLayout(@NonNull Context context) {
        super(context);
    }

    public FloatWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void init(WindowManager windowManager, WindowManager.LayoutParams layoutParams, FloatingWindowBean bean) {
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.bean = bean;
        // With attach set to true, inflate returns this layout itself, so floatingView is the
        // container holding the content; it stays hidden until the fade starts.
        floatingView = LayoutInflater.from(getContext()).inflate(bean.layoutId, this, true);
        floatingView.setVisibility(INVISIBLE);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    public void setRemove(boolean remove) {
        isRemove = remove;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void setCallBack() {
        if (bean.callBack != null) {
            bean.callBack.layout(floatingView);
        }
    }


    private void handleGravityAndOffset() {
        if (bean.gravity == (Gravity.END | Gravity.BOTTOM)) {
            // The params gravity is fixed to top-start, so bottom-end is computed by hand as
            // display size minus this view's size.
            layoutParams.x = SoundWavesTool.getDisplaySize(this).x - getWidth();
            layoutParams.y = SoundWavesTool.getDisplaySize(this).y - getHeight();
        }
        // For any other gravity the fresh params start at 0, so the window sits at the top-left,
        // moved down by offsetY.
        layoutParams.y += bean.offsetY;
        windowManager.updateViewLayout(this, layoutParams);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isCreate) {
            handleGravityAndOffset();
            setCallBack();
            startShowAnim();
            isCreate = true;
        }
    }

    boolean hasMove = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is tracked here so a drag is detected even when a child handles the touch;
        // once moving, returning true takes the rest of the gesture from the children.
        handleAction(ev);
        if (hasMove) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hasMove) {
            handleAction(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void handleAction(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMove = false;
                lastX = event.getRawX();
                lastY = event.getRawY();
                downX = lastX;
                downY = lastY;
                rightBorder = SoundWavesTool.getDisplaySize(this).x - getWidth();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;

                // A drag starts once horizontal or vertical travel from the press exceeds the
                // slop; the flag then stays set until the finger lifts.
                if ((!hasMove && Math.abs(downX - event.getRawX()) > mTouchSlop) || Math.abs(downY - event.getRawY()) > mTouchSlop) {
                    hasMove = true;

                }
                if (hasMove) {
                    layoutParams.x = (int) (layoutParams.x + dx);
                    layoutParams.y = (int) (layoutParams.y + dy);
                    //更新悬浮窗位置
                    windowManager.updateViewLayout(this, layoutParams);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (hasMove) {
                    startAnim();
                }
                hasMove = false;
                break;
            }

        }
    }

    private void startAnim() {
        int endX;
        // Snaps to the nearer side edge, since the else branch reduces to rightBorder: with
        // rightBorder 800, x 300 goes to 0 and x 500 goes to 800.
        if (layoutParams.x < (rightBorder - layoutParams.x)) {
            endX = 0;
        } else {
            endX = layoutParams.x + (rightBorder - layoutParams.x);
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, endX);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (Integer) animation.getAnimatedValue();
                // Updating a view that is no longer in the window manager throws, so frames after
                // removal are skipped.
                if (!isRemove) {
                    windowManager.updateViewLayout(FloatWindowLayout.this, layoutParams);
                }
            }
        });
        valueAnimator.start();
    }


    private void startShowAnim() {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(this, "Alpha", 0, 1)
                .setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                floatingView.setVisibility(VISIBLE);
                if (null != bean.floatingCallBack) {
                    bean.floatingCallBack.show();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reported on detach, so it fires for any removal, whether through dismiss() or
        // replacement by a new window.
        if (null != bean.floatingCallBack) {
            bean.floatingCallBack.dismiss();
        }
    }
}
