/*
 * Decouples the refresh manager from any concrete pull-to-refresh widget. The manager sees only
 * the spinner state, enablement and a refresh callback.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

/**
 * 列表刷新管理器对下拉刷新控件的操作，控件可以替换
 */
public interface IRefreshLayout {

    void setRefreshing(boolean refreshing);

    void setEnabled(boolean enabled);

    void setRefreshListener(OnRefreshListener refreshListener);

    interface OnRefreshListener {
        /**
         * @param closeRefreshLayout 是否由刷新控件展示刷新中
         */
        void onRefresh(boolean closeRefreshLayout);
    }
}
