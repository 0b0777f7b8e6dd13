/*
 * Contract a page uses to switch among content, error, empty and loading views.
 */
package com.evrirex.ui.widget.pagestate;

/**
 * 页面状态切换：内容、错误、空数据、加载中
 */
public interface PageStateChange {

    void showContent();

    void showError(int pageState);

    void showEmpty();

    void showLoading(int loadStyle, int loadType);
}
