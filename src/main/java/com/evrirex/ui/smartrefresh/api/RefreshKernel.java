/*
 * Lets a header reach its layout and push state changes, chainably.
 */
package com.evrirex.ui.smartrefresh.api;

import com.evrirex.ui.smartrefresh.constant.RefreshState;

/**
 * 刷新布局交给Header的操作
 */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();

    RefreshKernel setState(RefreshState state);
}
