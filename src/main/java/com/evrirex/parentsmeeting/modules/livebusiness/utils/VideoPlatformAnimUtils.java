/*
 * Starts property animations on a view: a scale-in from the top edge, a vertical slide with
 * overshoot, and a shrink-and-bounce pulse. Each helper returns early on a null view. Otherwise it
 * builds an ObjectAnimator, attaches the optional listener, sets the duration in milliseconds and
 * starts it. It then appends the animator to the caller's list, so the caller holds every animator
 * it started.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.List;

/**
 * 类描述：视频平台动画
 */

public class VideoPlatformAnimUtils {

    //top缩放dialog的动画
    public static void startScaleAnim(List<Animator> animatorList, View viewOpenDialog, int dur, Animator.AnimatorListener listener) {
        // On a null view, nothing is added to the list and the listener is never called.
        if (viewOpenDialog == null) {
            return;
        }

        // The pivot sits at the horizontal centre of the top edge, so the view grows downward from
        // its top. An unmeasured view has width 0 and scales from its left corner.
        viewOpenDialog.setPivotX((viewOpenDialog.getMeasuredWidth()) / 2.0f);
        viewOpenDialog.setPivotY(0);
        ValueAnimator animationCal = ObjectAnimator.ofPropertyValuesHolder(viewOpenDialog,
                PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f));
        if (listener != null) {
            animationCal.addListener(listener);
        }
        animationCal.setDuration(dur);
        animationCal.start();
        animatorList.add(animationCal);
    }


    public static void startTranslationAnim(List<Animator> animatorList, View viewDilogBottom, int dur, float y, Animator.AnimatorListener listener) {
        if (viewDilogBottom == null) {
            return;
        }
        ValueAnimator animationCal = ObjectAnimator.ofPropertyValuesHolder(viewDilogBottom,
                PropertyValuesHolder.ofFloat("translationY", 0f, y));
        if (listener != null) {
            animationCal.addListener(listener);
        }
        // Tension 1 makes the view pass y slightly before settling back on it.
        animationCal.setInterpolator(new OvershootInterpolator(1f));
        animationCal.setDuration(dur);
        animationCal.start();
        animatorList.add(animationCal);
    }

    public static void praiseScaleAnim(List<Animator> animatorList, View viewDilogBottom, int dur, Animator.AnimatorListener listener) {
        if (viewDilogBottom == null) {
            return;
        }
        // Resetting the scale to 1 first makes a repeated call start from full size rather than
        // from a mid-pulse value.
        viewDilogBottom.clearAnimation();
        viewDilogBottom.setScaleX(1f);
        viewDilogBottom.setScaleY(1f);
        // Keyframes sit at fractions 0, 0.25, 0.5, 0.75 and 1 of the eased progress. The
        // interpolator is symmetric, so with dur 400 the 0.7 minimum falls at 200 ms before easing
        // back to 1.
        ValueAnimator animationCal = ObjectAnimator.ofPropertyValuesHolder(viewDilogBottom,
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.85f, 0.7f, 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.85f, 0.7f, 0.8f, 1f));
        if (listener != null) {
            animationCal.addListener(listener);
        }
        animationCal.setInterpolator(new AccelerateDecelerateInterpolator());
        animationCal.setDuration(dur);
        animationCal.start();
        animatorList.add(animationCal);
    }
}
