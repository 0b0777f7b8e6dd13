/*
 * Animates a view's left or right margin by attaching an update listener to a caller-built
 * ValueAnimator and then starting it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewAnimationUtil {

    /**
     * Runs the animator over one margin of the view: 1 the left margin, 0 the right margin.
     */
    public static void setMarginAnimation(ValueAnimator animator, final View view, final int side) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The cast needs an animator that yields Integer values, such as one from
                // ValueAnimator.ofInt. A float animator throws ClassCastException here.
                int value = (int) animation.getAnimatedValue();
                // Any side other than 1, not only 0, moves the right margin.
                if (side == 1) {
                    lp.leftMargin = value;
                } else {
                    lp.rightMargin = value;
                }
                view.setLayoutParams(lp);
            }
        });
        animator.start();
    }
}
