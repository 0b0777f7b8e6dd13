/*
 * Frame that hosts the inflated floating content inside the overlay window and moves the window by
 * editing the shared WindowManager.LayoutParams. init must run before the view is added, because
 * the first onLayout uses the bean, params and manager to place the window, run the layout
 * callback and fade it in. Dragging follows raw touch deltas, and on release a ValueAnimator
 * slides the window horizontally to an edge. The isRemove flag, set by the manager, stops that
 * animator from updating a window that has already been removed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.view;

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
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.tool.SoundWavesTool;

public class FloatWindowLayout extends FrameLayout {

    private FloatingWindowBean bean;
    private View floatingView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private float lastX, lastY;
    /**
     * Largest x at which the window stays fully on screen; it is refreshed on each ACTION_DOWN.
     */
    private int rightBorder = 0;
    private boolean isRemove = false;
    private boolean isCreate = false;

    public FloatWindowLayout(@NonNull Context context) {
        super(context);
    }

    public FloatWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(WindowManager windowManager, WindowManager.LayoutParams params, FloatingWindowBean bean) {
        this.windowManager = windowManager;
        this.layoutParams = params;
        this.bean = bean;
        // Inflating with attachToRoot true returns this layout itself, so floatingView is this
        // frame, kept hidden until the show animation starts.
        floatingView = LayoutInflater.from(getContext()).inflate(bean.layoutId, this, true);
        floatingView.setVisibility(INVISIBLE);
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

    //用户可通过setGravity 和setOffsetY 控制屏幕位置
    private void handleGravityAndOffset() {
        if (bean.gravity == (Gravity.BOTTOM | Gravity.END)) {
            // With bottom-end gravity the window is placed at display size minus its own size, so
            // its bottom-right corner meets the screen's; other gravities keep their initial x and
            // y.
            layoutParams.x = SoundWavesTool.getDisplaySize(this).x - getWidth();
            layoutParams.y = SoundWavesTool.getDisplaySize(this).y - getHeight();
        }
        // The offset is added for any gravity; for example, an offsetY of -100 lifts a
        // bottom-aligned window by 100 px.
        layoutParams.y += bean.offsetY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout, when the width and height needed for placement are known.
        if (!isCreate) {
            handleGravityAndOffset();
            setCallBack();
            startShowAnim();
            isCreate = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { //只是为了保持floatWindow还可以正常action，不做任何的消息拦截
        handleAction(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleAction(ev);
        return super.onTouchEvent(ev);
    }

    public void handleAction(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                rightBorder = SoundWavesTool.getDisplaySize(this).x - getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Example: at x 100, a finger moving 12.6 px right gives 112.6, which is stored as
                // 112 by the int cast.
                float x = layoutParams.x + dx;
                float y = layoutParams.y + dy;
                layoutParams.x = (int) x;
                layoutParams.y = (int) y;
                windowManager.updateViewLayout(this, layoutParams);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAnim();
                break;
        }
    }

    private void startAnim() {
        // dis is the distance to the right border. If x is smaller than dis the window sits on the
        // left side and snaps to 0; otherwise it ends at x + dis, which equals rightBorder.
        // Example: with rightBorder 900, x 300 gives dis 600 and snaps to 0, while x 600 gives dis
        // 300 and snaps to 900.
        int dis = rightBorder - layoutParams.x;
        int stop = layoutParams.x < dis ? 0 : (layoutParams.x + dis);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.x, stop);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.x = (int) animation.getAnimatedValue();
                if (!isRemove) {
                    windowManager.updateViewLayout(FloatWindowLayout.this, layoutParams);
                }
            }
        });
        valueAnimator.start();
    }

    private void startShowAnim() {
        // Fades alpha from 0 to 1 over 1000 ms; the content becomes visible and the show callback
        // fires when the fade starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "Alpha", 0, 1).setDuration(1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                floatingView.setVisibility(VISIBLE);
                if (bean.floatingCallBack != null) {
                    bean.floatingCallBack.show();
                }
            }
        });
        objectAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal through the manager detaches this view, so this is where the dismiss callback is
        // delivered.
        if (bean.floatingCallBack != null) {
            bean.floatingCallBack.dismiss();
        }
    }
}
