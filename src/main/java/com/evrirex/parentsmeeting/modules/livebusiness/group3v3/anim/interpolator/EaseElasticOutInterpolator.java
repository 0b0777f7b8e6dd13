/*
 * Maps animation progress to an elastic ease-out curve that overshoots 1 and settles back with a
 * decaying sine. The decay is amplitude·2^(-10t), and inputs exactly 0 and 1 are returned
 * unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.anim.interpolator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * 缓出具有弹性特性.
 */

public class EaseElasticOutInterpolator implements Interpolator {
    private float amplitude = 1;
    private float period = 1;

    public EaseElasticOutInterpolator(Context context, AttributeSet attrs) {
    }

    public EaseElasticOutInterpolator(float amplitude, float period) {
        this.amplitude = amplitude;
        this.period = period;
    }

    @Override
    public float getInterpolation(float input) {
        float output;
        if (input == 0 || input == 1) {
            output = input;
        } else {
            // s shifts the sine's phase so the curve starts at 0. With the default amplitude 1,
            // asin(1)=π/2 and s=period/4. For input 0.5 and period 1 the result is 1/32·sin(π/2)+1
            // ≈ 1.031.
            double s = period / (2 * Math.PI) * Math.asin(1 / amplitude);
            output = (float) (amplitude * Math.pow(2, -10 * input) * Math.sin((input - s) * (2 * Math.PI) / period) + 1);
        }
        return output;
    }
}
