/*
 * Contract for switching a page among error, loading, empty and content states.
 */
package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

/**
 * page loading
 */
public interface LrIPageStateChange {
    void showError(LrPageError error);
    void showLoading(int loadingStyle, int delayTime);
    void showEmpty();
    void showContent();
}
