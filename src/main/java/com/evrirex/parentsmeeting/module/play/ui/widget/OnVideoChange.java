package com.evrirex.parentsmeeting.module.play.ui.widget;

/**
 * 横屏时画面宽度变化
 */
public interface OnVideoChange {
    /**
     * @param videoWidth 画面宽度
     * @param gap        画面一侧的留白
     */
    void onChange(int videoWidth, int gap);
}
