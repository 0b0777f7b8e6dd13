/*
 * One listener type receiving both refresh and load-more callbacks.
 */
package com.evrirex.ui.smartrefresh.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
