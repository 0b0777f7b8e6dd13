/*
 * Per-content checks deciding when refresh or load-more may begin.
 */
package com.evrirex.ui.smartrefresh.api;

import android.view.View;

/**
 * 决定内容是否到达顶部可以刷新、到达底部可以加载
 */
public interface ScrollBoundaryDecider {

    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
