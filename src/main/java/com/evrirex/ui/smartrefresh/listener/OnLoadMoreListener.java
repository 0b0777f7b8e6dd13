/*
 * Callback fired when the layout starts loading more content.
 */
package com.evrirex.ui.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.evrirex.ui.smartrefresh.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
