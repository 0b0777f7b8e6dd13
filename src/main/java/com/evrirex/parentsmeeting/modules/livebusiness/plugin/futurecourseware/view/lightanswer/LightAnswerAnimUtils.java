/*
 * Static helpers that build, start and record property animations on one view: a fade with
 * vertical slide, an overshoot scale-in for an icon, and a four-stage scale pulse. Each helper
 * returns without doing anything when the view or the list is null. Otherwise it starts the
 * animator at once and appends it to the caller-owned list, so that list collects every animator
 * started here. The pulse chains its stages through end listeners. A per-stage canceled flag stops
 * the chain when any stage is canceled, and the caller's listener is attached only to the last
 * stage.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.PathInterpolator;

import java.util.List;

public class LightAnswerAnimUtils {
    /**
     * Show duration in milliseconds; hiding uses DURATION_DISMISS (250 ms), so the dismiss runs
     * shorter than the show.
     */
    private static final int DURATION = 350;
    /**
     * Length in milliseconds of the overshoot scale-in that showIconAnim plays.
     */
    private static final int ICON_DURATION = 700;
    private static final int DURATION_DISMISS = 250;

    /**
     * 透明度和纵向位移的显示/隐藏动画
     */
    public static void visibilityAnim(List<Animator> animators, final View targetView, float transY, Animator.AnimatorListener listener, final boolean isShow) {
        if (targetView == null || animators == null) return;

        // Example with transY 50: when showing, alpha goes 0→1 and translationY goes 50→0, sliding
        // the view in to rest; when hiding, alpha goes 1→0 and translationY goes 0→50.
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", isShow ? 0 : 1, isShow ? 1 : 0);
        PropertyValuesHolder translationYHolder = PropertyValuesHolder.ofFloat("translationY", isShow ? transY : 0, isShow ? 0 : transY);

        ValueAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, alphaHolder, translationYHolder);
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        // These control points match the CSS "ease" cubic-bezier curve, so the motion starts fast
        // and settles gently.
        objectAnimator.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        objectAnimator.setDuration(isShow ? DURATION : DURATION_DISMISS);
        objectAnimator.start();
        // The animator is recorded after start, so the list holds animators that are already
        // running; clearing it is up to the caller.
        animators.add(objectAnimator);
    }

    /**
     * 图标从0.7倍回弹放大到原大小
     */
    public static void showIconAnim(List<Animator> animators, final View targetView, Animator.AnimatorListener listener) {
        if (targetView == null || animators == null) return;

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1f);

        ValueAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, scaleXHolder, scaleYHolder);
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        // A tension of 2 pushes the scale past 1.0 before it settles, so the icon springs slightly
        // larger than full size.
        objectAnimator.setInterpolator(new OvershootInterpolator(2f));
        objectAnimator.setDuration(ICON_DURATION);
        objectAnimator.start();
        animators.add(objectAnimator);
    }

    /**
     * Stages run 1→1.12 in 100 ms, 1.12→0.8 in 266 ms, 0.8→1.06 in 100 ms, then 1.06→1 in 66 ms,
     * 532 ms in all. The caller's listener sees only the final stage, so a cancel during an
     * earlier stage means it is never called.
     */
    public static void showLottieAnim(final List<Animator> animators, final View targetView, final Animator.AnimatorListener listener) {
        if (targetView == null || animators == null) return;

        lottieScaleAnim(animators, targetView, 1f, 1.12f, 100, new AnimatorListenerAdapter() {
            // Android's cancel() calls onAnimationCancel and then onAnimationEnd, so without this
            // flag a canceled stage would still start the next one.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                lottieScaleAnim(animators, targetView, 1.12f, 0.8f, 266, new AnimatorListenerAdapter() {
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (canceled) return;
                        lottieScaleAnim(animators, targetView, 0.8f, 1.06f, 100, new AnimatorListenerAdapter() {
                            private boolean canceled;

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                canceled = true;
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (canceled) return;
                                lottieScaleAnim(animators, targetView, 1.06f, 1f, 66, listener);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds one pulse stage; no interpolator is set, so ObjectAnimator's default
     * accelerate-decelerate curve applies.
     */
    private static void lottieScaleAnim(List<Animator> animators, View targetView, float scaleFrom, float scaleTo, long duration, Animator.AnimatorListener listener) {
        if (targetView == null || animators == null) return;

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", scaleFrom, scaleTo);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", scaleFrom, scaleTo);

        ValueAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(targetView, scaleXHolder, scaleYHolder);
        if (listener != null) {
            objectAnimator.addListener(listener);
        }
        objectAnimator.setDuration(duration);
        objectAnimator.start();
        animators.add(objectAnimator);
    }
}
