/*
 * Contract for pages that adapt to tablets: whether a page opts in, its orientation rule, content
 * width, full-screen state and the window background outside the content.
 */
package com.evrirex.common.pad;

/**
 * 支持平板适配的页面
 */
public interface PadAdaptionPage {

    /** 页面是否接入平板适配 */
    boolean isSupportPadPageAdapter();

    /** 平板上按规则设置横竖屏 */
    void setPadOrientationIfNeed();

    /** 内容区宽度（平板上为建议宽度） */
    int getContentAreaWidth();

    boolean isPadFullScreen();

    void setPadFullScreen(boolean padFullScreen);

    /** 平板上是否总是全屏 */
    boolean isPadAlwaysFullScreen();

    /** 平板上内容区外的窗口背景 */
    void setDefaultPadWindowBackgroud();
}
