/*
 * Adds nothing of its own; it passes the factor straight to the live-video interpolator of the
 * same name.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

/**
 * 开宝箱弹窗的弹簧缩放（直播里的同一个插值器）
 */
public class SpringScaleInterpolator extends com.evrirex.parentsmeeting.modules.livevideo.widget.SpringScaleInterpolator {

    public SpringScaleInterpolator(float factor) {
        super(factor);
    }
}
