/*
 * Wraps a 0-to-1 ValueAnimator and feeds its progress to an AnimationUpdateIter, reversing the
 * progress when the iter reports the negative direction. Subclasses learn whether it is running
 * through setAnimatorStart.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget.spreadview;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public abstract class SpreadView {
    ValueAnimator animator;
    AnimationUpdateIter updateIter;

    public SpreadView(AnimationUpdateIter updateIter, long duration) {
        // The listener reads getAnimatedFraction rather than the animated value, so progress
        // always spans 0 to 1.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        this.updateIter = updateIter;
        // Listeners are added here once; calling init again would add a second set and double
        // every callback.
        init();
    }

    public void init() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float percent = valueAnimator.getAnimatedFraction();
                // 反向时进度从1到0
                if (!updateIter.isPositiveOrNegative()) {
                    // The direction is checked on every frame. Example: fraction 0.25 is reported
                    // as 0.75 while reversed.
                    percent = 1 - percent;
                }

                updateIter.onAnimationUpdate(percent);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                setAnimatorStart(true);
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
                setAnimatorStart(true);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                setAnimatorStart(false);
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                setAnimatorStart(false);
            }
        });
    }

    /**
     * Called with true on start and repeat, and with false on end and cancel.
     */
    public abstract void setAnimatorStart(boolean isStart);

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
