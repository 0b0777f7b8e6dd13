package com.evrirex.common.redpoint;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

/**
 * Scale animations of the red-point message bubbles: a text bubble grows out of / shrinks into
 * its arrow (pivotX is the arrow's position as a fraction of the bubble's width, pivotY the
 * bottom), and an avatar bubble grows out of / shrinks into the small red dot it replaces.
 */
public class MsgScaleAnimation {
    public static final long BUBBLE_DURATION = 300;
    public static final long SHAPE_DURATION = 500;

    private final Context mContext;

    public MsgScaleAnimation(Context context) {
        mContext = context;
    }

    public void msgBubbleEnterAnim(View view, float pivotXValue, Animation.AnimationListener listener) {
        view.setVisibility(View.VISIBLE);
        start(view, bubble(true, pivotXValue), listener);
    }

    public void msgBubbleExitAnim(View view, float pivotXValue, Animation.AnimationListener listener) {
        start(view, bubble(false, pivotXValue), listener);
    }

    /**
     * @param enter       true to grow the shape out of the dot, false to shrink it back
     * @param defaultView the red dot; its centre, relative to the shape, is the pivot
     */
    public void interMsgAnim(boolean enter, View defaultView, View shapeView, Interpolator interpolator,
                             Animation.AnimationListener listener) {
        float pivotX = 0.5f;
        float pivotY = 0.5f;
        if (defaultView != null && shapeView.getWidth() > 0 && shapeView.getHeight() > 0) {
            int[] dot = new int[2];
            int[] shape = new int[2];
            defaultView.getLocationOnScreen(dot);
            shapeView.getLocationOnScreen(shape);
            pivotX = clamp((dot[0] + defaultView.getWidth() / 2f - shape[0]) / shapeView.getWidth());
            pivotY = clamp((dot[1] + defaultView.getHeight() / 2f - shape[1]) / shapeView.getHeight());
        }
        float from = enter ? 0f : 1f;
        float to = enter ? 1f : 0f;
        ScaleAnimation scale = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        scale.setDuration(SHAPE_DURATION);
        if (interpolator != null) {
            scale.setInterpolator(interpolator);
        }
        scale.setFillAfter(!enter);
        if (enter) {
            shapeView.setVisibility(View.VISIBLE);
        }
        start(shapeView, scale, listener);
    }

    private static Animation bubble(boolean enter, float pivotXValue) {
        float from = enter ? 0f : 1f;
        float to = enter ? 1f : 0f;
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, clamp(pivotXValue), Animation.RELATIVE_TO_SELF, 1f));
        set.addAnimation(new AlphaAnimation(from, to));
        set.setDuration(BUBBLE_DURATION);
        set.setFillAfter(!enter);
        return set;
    }

    private static void start(View view, Animation animation, Animation.AnimationListener listener) {
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.clearAnimation();
        view.startAnimation(animation);
    }

    private static float clamp(float v) {
        if (Float.isNaN(v)) {
            return 0.5f;
        }
        return Math.max(0f, Math.min(1f, v));
    }

    public Context getContext() {
        return mContext;
    }
}
