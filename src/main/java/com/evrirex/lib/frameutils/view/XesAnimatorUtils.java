/*
 * Builds an endless spin animator for a view: one turn from 0 to 360 degrees, repeated with no
 * end, with the length of a turn taken from the turns per second.
 */
package com.evrirex.lib.frameutils.view;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ready-made animators.
 */
public class XesAnimatorUtils {
    /** Turns the view round and round, the given number of turns per second. */
    public static ObjectAnimator createRotationAnimator(View view, int turnsPerSecond, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        // Milliseconds per turn use integer division: 4 turns per second gives 250, 3 gives 333,
        // and 0 or a negative count is raised to 1, giving 1000 and keeping the divisor above
        // zero.
        animator.setDuration(1000L / Math.max(1, turnsPerSecond));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // A linear interpolator keeps the angle moving at a steady rate, so 360 and 0, the same
        // angle, join with no slowdown between turns.
        animator.setInterpolator(interpolator != null ? interpolator : new LinearInterpolator());
        return animator;
    }
}
