/*
 * Set on a LoadingFooter through setOnLoadMoreListener; that footer's onRequestComplete is where
 * the load's result is reported.
 */
package com.evrirex.ui.widget.helper;

/**
 * 加载更多的回调：底部加载栏触发加载时调用
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
