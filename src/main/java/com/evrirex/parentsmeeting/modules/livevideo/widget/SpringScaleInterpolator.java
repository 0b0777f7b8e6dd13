/*
 * Spring curve: a sine wave with period factor, damped by 2^(-10·input) and shifted up by 1.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.view.animation.Interpolator;

/**
 * 弹簧效果：越过终点后来回衰减，factor 越小弹得越快
 */
public class SpringScaleInterpolator implements Interpolator {
    private final float factor;

    public SpringScaleInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // With factor 0.4 at input 0, the phase is -0.1·2π/0.4 = -π/2 and sin gives -1, so the
        // result is 0. At input 1 the damping 2^-10 leaves the result close to 1.
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
