/*
 * Applies an ease-in-out cubic curve to animation progress: 0.25 gives 0.0625, 0.5 gives 0.5 and 1
 * gives 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.widget;

import android.view.animation.Interpolator;

public class EaseInOutCubicInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (input < 0.5 ? 4 * input * input * input : 1 - Math.pow(-2 * input + 2, 3) / 2);
    }
}
