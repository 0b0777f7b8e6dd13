/*
 * Carries seven size values for the collective speech view. All are final, set once in the
 * constructor and only read through getters, so an instance never changes after it is built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry;

/**
 * 集体发言界面的尺寸（dp）：麦克风图片、底边距、金话筒动画、波纹内圆半径和外圈宽度
 */
public class ViewSizeEntry {
    private final int imgWidth;
    private final int imgHeight;
    private final int marginBottom;
    private final int lottieWidth;
    private final int lottieHeight;
    private final int rippleInnerRadius;
    private final int rippleRadiusWidth;

    /**
     * All seven parameters are ints, so swapping two still compiles. Order matters: in the default
     * config, 24 must be the ripple inner radius and 96 the ring width.
     */
    public ViewSizeEntry(int imgWidth, int imgHeight, int marginBottom, int lottieWidth, int lottieHeight,
                         int rippleInnerRadius, int rippleRadiusWidth) {
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.marginBottom = marginBottom;
        this.lottieWidth = lottieWidth;
        this.lottieHeight = lottieHeight;
        this.rippleInnerRadius = rippleInnerRadius;
        this.rippleRadiusWidth = rippleRadiusWidth;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getLottieWidth() {
        return lottieWidth;
    }

    public int getLottieHeight() {
        return lottieHeight;
    }

    public int getRippleInnerRadius() {
        return rippleInnerRadius;
    }

    public int getRippleRadiusWidth() {
        return rippleRadiusWidth;
    }
}
