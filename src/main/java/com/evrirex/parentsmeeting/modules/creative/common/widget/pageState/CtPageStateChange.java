/*
 * Page-state switches for a state layout: loading with its style and type, empty, content and
 * error.
 */
package com.evrirex.parentsmeeting.modules.creative.common.widget.pageState;

/**
 * 页面状态的切换
 */
public interface CtPageStateChange {
    void showLoading(int loadingStyle, int loadingType);

    void showEmpty();

    void showContent();

    void showError(CtPageError ctPageError);
}
