/*
 * Adds first load, pull-to-refresh, load-more and retry on top of the page activity base.
 * initDataByBase calls loadData, which asks the view model for page 1. Results come back on
 * resultSuccessUiEvent: null goes to handContentFail, anything else to handContentUiByReturnData,
 * with showContent called first when the result is the view model's first page. Tapping either
 * error page runs loadData again.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.evrirex.parentsmeeting.modules.creative.common.base.entity.CtLoadReturnData;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtLoadViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.store.CtLoadDataStore;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;
import com.evrirex.parentsmeeting.modules.creative.videodetail.util.CtVideoUtils;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

/**
 * mvvm 基础上增加加载跟刷新
 */
public abstract class CtMVVMLoadActivity<T, LRD extends CtLoadReturnData<T>, DM extends CtLoadDataStore
        , V extends ViewDataBinding, VM extends CtLoadViewModel<DM, LRD>>
        extends CtMVVMPageActivity<V
        , VM> implements OnRefreshListener, OnLoadMoreListener {

    @Override
    protected void initPageStateView(View stateView) {
        super.initPageStateView(stateView);
        // When pageStateLayout is absent, no retry is wired up.
        if (pageStateLayout != null) {
            pageStateLayout.setOnStatePageClickListener(new CtPageStateLayout.OnStatePageClickListener() {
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

    @Override
    protected void initViewModel() {
        super.initViewModel();
        // mViewModel is read right after super.initViewModel(), so it must exist by then;
        // subclasses turn load-more on by overriding enableLoadMore.
        mViewModel.setCanLoadMore(enableLoadMore());
    }

    @Override
    protected void initBaseUIChangeObservable() {
        super.initBaseUIChangeObservable();
        mViewModel.resultSuccessUiEvent.observe(this, new Observer<LRD>() {
            @Override
            public void onChanged(@Nullable LRD lrd) {
                if (lrd == null) {
                    handContentFail();
                    return;
                }
                // Only the first page switches the page state to content; the flag is also passed
                // on so the subclass can tell first and later pages apart.
                boolean isFirstDataPage = lrd.getDataPage() == mViewModel.getFirstPage();
                if (isFirstDataPage) {
                    showContent();
                }
                logger.d("视频详情页-接口解析完成:" + CtVideoUtils.getTimeDate());
                handContentUiByReturnData(lrd, isFirstDataPage);
            }
        });
    }

    protected abstract boolean isContentEmpty();

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // Passes 1 when the screen has no content and 2 otherwise, the same value onLoadMore
        // always passes.
        int dataPage = isContentEmpty() ? 1 : 2;
        mViewModel.refreshData(getDefaultPageLoadingStyle(), dataPage);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        mViewModel.loadMoreData(getDefaultPageLoadingStyle(), 2);
    }

    @Override
    protected void initDataByBase() {
        loadData();
    }

    protected void loadData() {
        // Logged with the time so it can be paired with the parse-complete log in the result
        // observer.
        logger.d("视频详情页-接口开始请求:" + CtVideoUtils.getTimeDate());
        mViewModel.loadData(getDefaultPageLoadingStyle(), 1);
    }

    /**
     * 默认没有上拉加载
     */
    protected boolean enableLoadMore() {
        return false;
    }

    protected abstract void handContentFail();

    protected abstract void handContentUiByReturnData(LRD lrd, boolean isFirstPage);
}
