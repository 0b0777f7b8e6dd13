/*
 * Builds and wires the pull-to-refresh and paging pieces around a MultiTemplateRefreshAdapter
 * list. The static factory creates a RecycleViewBottomRefreshManager that reaches a
 * SmartRefreshLayout only through RefreshLayoutImp, which translates IRefreshLayout calls into
 * that layout's own API. MultViewRefreshControl then ties a DataLoadView's retry tap and the
 * manager's first-page results to the loading and error views, the layout's enabled state and an
 * optional IDataLoadListener.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IListDataListener;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IRefreshLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.RecycleViewBottomRefreshManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.RecycleViewRefreshManager;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;

public class RefreshManagerHelper {
    public static RecycleViewBottomRefreshManager getRecycleViewBottomRefreshManager(Context context,
                                                                                     RecyclerView recyclerView, MultiTemplateRefreshAdapter mTemplateAdapter, SmartRefreshLayout refreshLayout, RecycleViewRefreshManager.IRequestListener requestListener) {


        // The adapter is passed for two of the manager's parameters and is also set as its bottom
        // control, so one adapter object fills all three roles; the footer status starts as an
        // empty FooterStatusBean.
        RecycleViewBottomRefreshManager refreshManager = new RecycleViewBottomRefreshManager(context,
                recyclerView, mTemplateAdapter, mTemplateAdapter, new RefreshManagerHelper.RefreshLayoutImp(refreshLayout),
                requestListener,
                new FooterStatusBean(

                ));
        refreshManager.setBottomControl(mTemplateAdapter);
        return refreshManager;
    }

    public static class RefreshLayoutImp implements IRefreshLayout {
        SmartRefreshLayout refreshLayout;

        RefreshLayoutImp(SmartRefreshLayout refreshLayout) {
            this.refreshLayout = refreshLayout;
        }

        @Override
        public void setRefreshing(boolean refreshing) {
            // True starts the layout's own refresh animation, false ends it.
            if (refreshing) {
                refreshLayout.autoRefresh();
            } else {
                refreshLayout.finishRefresh();
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            refreshLayout.setEnabled(enabled);
        }

        @Override
        public void setRefreshListener(IRefreshLayout.OnRefreshListener refreshListener) {
            // The layout's callback is wrapped so the manager's listener receives true for every
            // refresh the layout fires; with a null listener the refresh reaches no one.
            refreshLayout.setOnRefreshListener(new com.evrirex.ui.smartrefresh.listener.OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh(true);
                    }
                }
            });
        }
    }

    public static class MultViewRefreshControl {
        private RecycleViewBottomRefreshManager recycleViewRefreshManager;
        private DataLoadView dataLoadView;
        private SmartRefreshLayout refreshLayout;
        private IDataLoadListener loadListener;
        private LinearLayoutManager linearLayoutManager;

        public MultViewRefreshControl(DataLoadView dataLoadView, RecycleViewBottomRefreshManager recycleViewRefreshManager,
                                      SmartRefreshLayout refreshLayout, IDataLoadListener loadListener, LinearLayoutManager linearLayoutManager) {
            this.dataLoadView = dataLoadView;
            this.recycleViewRefreshManager = recycleViewRefreshManager;
            this.refreshLayout = refreshLayout;
            this.loadListener = loadListener;
            this.linearLayoutManager = linearLayoutManager;
            // Listeners are installed at construction, so dataLoadView and the refresh manager
            // must already be non-null; both are dereferenced without checks.
            initListener();
        }

        public void initListener() {
            dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The retry tap reloads the first page with false and switches the placeholder
                    // to its loading state.
                    if (recycleViewRefreshManager != null) {
                        recycleViewRefreshManager.onRefresh(false);
                        dataLoadView.showLoadingView();
                    }
                    // Reports the click to the Sensors Data analytics SDK after it is handled.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            recycleViewRefreshManager.setListDataListener(new IListDataListener() {
                @Override
                public void onFirstPageSuccess(int pageCount) {
                    if (linearLayoutManager != null) {
                        // A successful first page returns the list to the top before the
                        // placeholder is hidden and pull-to-refresh is re-enabled.
                        linearLayoutManager.scrollToPosition(0);
                    }
                    if (dataLoadView != null) {
                        dataLoadView.hideErrorView();
                        dataLoadView.setVisibility(View.GONE);
                        dataLoadView.hideLoadingView();
                        refreshLayout.setEnabled(true);
                    }
                    if (loadListener != null) {
                        loadListener.onLoadSuccessOnFirstPage(pageCount);
                    }

                }

                @Override
                public void onFirstPageFirstLoadFail() {
                    if (dataLoadView != null) {
                        dataLoadView.showErrorView();
                        // Pull-to-refresh is turned off while the error placeholder shows, so
                        // reloading goes through the retry tap or onRefresh.
                        refreshLayout.setEnabled(false);
                    }
                }
            });
        }

        /**
         * With useCache, a manager that has left its init status refreshes through the layout's
         * autoRefresh, which shows the pull animation; otherwise, or without useCache, the manager
         * is asked directly with false.
         */
        public void onRefresh(boolean useCache) {
            if (useCache) {
                if (!recycleViewRefreshManager.isInitStatus()) {
                    refreshLayout.autoRefresh();
                } else {
                    recycleViewRefreshManager.onRefresh(false);
                }
            } else {
                recycleViewRefreshManager.onRefresh(false);
            }
        }
    }

    /**
     * Implemented by callers that need the page count once the first page loads successfully.
     */
    public interface IDataLoadListener {
        void onLoadSuccessOnFirstPage(int pageCount);
    }
}
