/*
 * Maps progress x to 0.5 − 0.5·cos(2πx): 0 at x=0, 0.5 at x=0.25, 1 at x=0.5, back to 0 at x=1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.utils;

import android.animation.TimeInterpolator;

/**
 * 呼吸效果：一个周期内从 0 渐强到 1 再渐弱回 0
 */
public class BreatheInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        return (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * input));
    }
}
