/*
 * Defines what a page can do with a load-more footer: set a listener and an optional pre-load
 * check, and report the end of each request with whether more data exists.
 */
package com.evrirex.ui.widget.helper;

/**
 * 加载更多的底部栏：页面设置监听，请求结束后告知是否还有更多数据
 */
public interface LoadingFooter {
    void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener);

    void setMorePreLoader(MorePreLoader preLoader);

    /**
     * 没有网络时等待，不再触发加载
     */
    void waiteForNetwork();

    void onRequestComplete(boolean hasMoreData);
}
