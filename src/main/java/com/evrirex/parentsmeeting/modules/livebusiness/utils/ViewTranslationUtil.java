package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewTranslationUtil {

    /**
     * fromX and toX are offsets applied to the drawing only. At the end the drawing offset is dropped
     * and toX is written through setX, which positions the view within its parent.
     */
    public static void startAnimX(final View view, float fromX, final float toX, long duration) {
        view.clearAnimation();
        Animation animation = new TranslateAnimation(fromX, toX, 0,
                0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        animation.setFillEnabled(true);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setX(toX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(animation);
        animation.startNow();
    }

}
