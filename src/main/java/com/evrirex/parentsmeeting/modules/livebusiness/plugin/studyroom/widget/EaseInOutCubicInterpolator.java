/*
 * Eases animations in and out with a cubic curve: 0.25 maps to 0.0625, 0.5 to 0.5 and 0.75 to
 * 0.9375.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.widget;

import android.view.animation.Interpolator;

/**
 * 三次方动画
 */
public class EaseInOutCubicInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float result = input < 0.5 ? 4 * input * input * input : (float) (1 - Math.pow(-2 * input + 2, 3) / 2);
        return result;
    }
}
