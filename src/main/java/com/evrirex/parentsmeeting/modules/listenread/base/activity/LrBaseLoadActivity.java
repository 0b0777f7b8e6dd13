/*
 * Base activity for screens that load paged data through a load view model and show it in a
 * pull-to-refresh layout. During view setup it finds the page state layout and then the refresh
 * layout. During view model setup it sets the load-more flag and observes successful results and
 * the view model's refresh and load-more events, which drive the refresh layout's finish,
 * no-more-data and auto-refresh states. Pull-to-refresh, load-more and the error-page retry clicks
 * all call the view model, and the first load runs at data initialization only when the subclass
 * reports empty content. Subclasses supply the refresh layout id, the emptiness check and the
 * rendering of each result.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.evrirex.parentsmeeting.modules.listenread.base.LrLoadReturnData;
import com.evrirex.parentsmeeting.modules.listenread.base.dataModel.LrLoadDataModel;
import com.evrirex.parentsmeeting.modules.listenread.base.uiChangeLiveData.LrLoadUiChangeLiveData;
import com.evrirex.parentsmeeting.modules.listenread.base.viewModel.LrLoadViewModel;
import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageStateLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

public abstract class LrBaseLoadActivity<T, LRD extends LrLoadReturnData<T>, DM extends LrLoadDataModel, VM extends LrLoadViewModel<DM, LRD>>
        extends LrBasePageActivity<VM> implements OnRefreshListener, OnLoadMoreListener {

    protected int graId;
    protected RefreshLayout mRefreshLayout;

    @Override
    protected void initAboutView() {
        super.initAboutView();
        initRefreshLayout();
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        mViewModel.setCanLoadMore(enableLoadMore());
        mViewModel.resultSuccessUiEvent.observe(this, new Observer<LRD>() {
            @Override
            public void onChanged(@Nullable LRD lrLoadReturnData) {
                if (lrLoadReturnData == null) {
                    return;
                }
                // A result for the view model's first page restores the content view, replacing
                // any loading, empty or error display, while later pages only reach the subclass.
                // For example, if getFirstPage() returns 1, page 1 calls showContent and passes
                // isFirstPage true, and page 2 only passes false.
                boolean isFirstPage = lrLoadReturnData.getDataPage() == mViewModel.getFirstPage();
                if (isFirstPage) {
                    showContent();
                }
                handContentUiByReturnData(lrLoadReturnData, isFirstPage);
            }
        });
    }


    @Override
    protected void initPageStateView() {
        super.initPageStateView();
        if (pageStateLayout != null) {
            // Both network and server error pages retry with the same request as the initial load.
            pageStateLayout.setOnStatePageClickListener(new LrPageStateLayout.OnStatePageClickListener() {
                @Override
                public void onErrorNetStateClick() {
                    loadData();
                }

                @Override
                public void onErrorServerStateClick() {
                    loadData();
                }
            });
        }
    }

    /**
     * Does nothing unless the id is positive and names a RefreshLayout, so mRefreshLayout can stay
     * null and every observer below checks it. It runs again after each finished refresh, so it
     * must be safe to repeat.
     */
    protected void initRefreshLayout() {
        int id = getRefreshLayoutId();
        if (id > 0) {
            View view = findViewById(id);
            if (view instanceof RefreshLayout) {
                mRefreshLayout = (RefreshLayout) view;
                if (enableRefresh()) {
                    mRefreshLayout.setEnableRefresh(true);
                    mRefreshLayout.setOnRefreshListener(this);
                } else {
                    mRefreshLayout.setEnableRefresh(false);
                    mRefreshLayout.setEnableOverScrollDrag(true);
                }
                if (enableLoadMore()) {
                    mRefreshLayout.setEnableLoadMore(true);
                    mRefreshLayout.setOnLoadMoreListener(this);
                } else {
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }
        }
    }

    @Override
    protected void initBaseUIChangeObservable() {
        super.initBaseUIChangeObservable();
        LrLoadUiChangeLiveData uiChangeLiveData = (LrLoadUiChangeLiveData) mViewModel.getmUiChangeLiveData();
        uiChangeLiveData.mAutoRefreshLiveEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.autoRefresh();
                }
            }
        });

        uiChangeLiveData.mFinishRefreshLiveEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean success) {
                if (mRefreshLayout != null && success != null) {
                    mRefreshLayout.finishRefresh(success);
                    // Re-running the setup turns load more back on after the no-more-data handler
                    // below disabled it, when the subclass enables load more.
                    initRefreshLayout();
                }
            }
        });

        uiChangeLiveData.mFinishLoadMoreWithHasMoreAndSuccessLiveEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        uiChangeLiveData.mFinishLoadMoreWithNoMoreAndSuccessLiveEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setEnableLoadMore(false);
                }
            }
        });

        uiChangeLiveData.mFinishLoadMoreWithHasMoreAndFailLiveEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void v) {
                if (mRefreshLayout != null) {
                    // Unlike the no-more-data case, load more is not disabled here, so the user
                    // can try again.
                    mRefreshLayout.finishLoadMore(0,false,false);
                }
            }
        });

        uiChangeLiveData.mNoMoreDataLiveEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean noMoreData) {
                if (mRefreshLayout != null && noMoreData != null) {
                    mRefreshLayout.setNoMoreData(noMoreData);
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The loading type is 1 while nothing is shown and 2 once content exists. Load more always
        // passes 2.
        mViewModel.refreshData(getDefaultPageLoadingStyle(), isContentEmpty() ? 1 : 2);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mViewModel.loadMoreData(getDefaultPageLoadingStyle(), 2);
    }

    @Override
    protected void initDataByBase() {
        // The initial load runs only while the subclass reports no content. It can run here
        // because the view model was already created during initViewByBase.
        if (isContentEmpty()) {
            loadData();
        }
    }

    protected void loadData() {
        mViewModel.loadData(getDefaultPageLoadingStyle(), 1);
    }

    protected abstract int getRefreshLayoutId();

    protected boolean enableRefresh() {
        return true;
    }

    /**
     * Off by default. This value controls both the view model's load-more flag and the layout, so
     * a paging subclass must override it.
     */
    protected boolean enableLoadMore() {
        return false;
    }

    protected int getDefaultPageLoadingStyle() {
        return 1;
    }

    protected abstract boolean isContentEmpty();

    protected abstract void handContentUiByReturnData(LRD returnData, boolean isFirstPage);
}
