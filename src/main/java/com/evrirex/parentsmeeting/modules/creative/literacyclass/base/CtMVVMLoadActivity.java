/*
 * Adds pull-to-refresh and load-more on top of the page-state activity. During view setup it looks
 * up a RefreshLayout by id and turns each gesture on or off from two overridable switches.
 * Gestures go to the view model's refreshData or loadMoreData. The view model answers through
 * LiveData events on its load UI-change object, which become finish-refresh, finish-load-more and
 * no-more-data calls on the layout. Successful results come through resultSuccessUiEvent and go to
 * the subclass with a flag saying whether they were the first page. The initial load and both
 * error-page retries go through loadData.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.evrirex.parentsmeeting.modules.creative.common.base.entity.CtLoadReturnData;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtRefreshUiChangeLiveData;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtLoadViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.store.CtLoadDataStore;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

/**
 * 程序解决方案 MVVM Activity 基类
 * 实现下拉刷新与上拉加载更多
 */

public abstract class CtMVVMLoadActivity<T,
        LRD extends CtLoadReturnData<T>,
        DM extends CtLoadDataStore,
        VDB extends ViewDataBinding,
        VM extends CtLoadViewModel<DM, LRD>> extends CtMVVMPageActivity<VDB, VM> implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Stays null when getRefreshLayoutId gives no RefreshLayout; every observer below checks for
     * null, so a page without one still runs.
     */
    protected RefreshLayout mRefreshLayout;
    //============================================== 初始化 ==============================================

    @Override
    protected void initViewByBase(View rootView) {
        super.initViewByBase(rootView);
        initRefreshLayout(rootView);
    }

    @Override
    protected void initPageStateView(View rootView) {
        super.initPageStateView(rootView);
        if (pageStateLayout != null) {
            // Tapping either the network-error or the server-error page retries by calling
            // loadData, so the retry is the same first-page load that onCreate starts.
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

    /**
     * 子类如果要在初始化前设置参数
     * 1. 先完成自己的初始化
     * 2. 然后根据需求决定是否调用 super.initViewModel();
     */
    @Override
    protected void initViewModel() {
        super.initViewModel();
        // Gives the view model the same load-more switch that initRefreshLayout uses. mViewModel
        // already exists here because the parent creates it just before calling initViewModel.
        mViewModel.setCanLoadMore(enableLoadMore());
    }

    protected void initRefreshLayout(View rootView) {
        int refreshLayoutId = getRefreshLayoutId();
        // An id of 0 or below means there is no refresh layout, and a view under the id that is
        // not a RefreshLayout is ignored.
        if (refreshLayoutId > 0) {
            View refreshView = rootView.findViewById(refreshLayoutId);
            if (refreshView instanceof RefreshLayout) {
                mRefreshLayout = (RefreshLayout) refreshView;
                if (enableRefresh()) {
                    mRefreshLayout.setEnableRefresh(true);
                    mRefreshLayout.setOnRefreshListener(this);
                } else {
                    mRefreshLayout.setEnableRefresh(false);
                    // With refresh off, over-scroll drag is still turned on.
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

    //============================================== UI 响应事件 ==============================================

    /**
     * 响应完娄层UI更改LiveData事件后
     * 调用对应的子类实现的回调
     */
    @Override
    protected void initBaseUIChangeObservable() {
        super.initBaseUIChangeObservable();
        // Each observer is tied to this activity's lifecycle. They are registered before
        // initDataByBase runs, so the first load's events are not missed.
        CtRefreshUiChangeLiveData loadUiChangeLiveData = mViewModel.getLoadUiChangeLiveData();
        loadUiChangeLiveData.mFinishRefreshLiveEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isSuccess) {
                // A null Boolean is skipped rather than unboxed.
                if (mRefreshLayout != null && isSuccess != null) {
                    mRefreshLayout.finishRefresh(isSuccess);
                }
            }
        });

        loadUiChangeLiveData.mFinishLoadMoreWithHasMoreAndSuccessLiveEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMore();
                }

            }
        });

        loadUiChangeLiveData.mFinishLoadMoreWithNoMoreAndSuccessLiveEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        // A failed load-more ends at once without marking no more data, so the user can pull up
        // again to retry.
        loadUiChangeLiveData.mFinishLoadMoreWithHasMoreAndFailLiveEvent.observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                if (mRefreshLayout != null) {
                    /**
                     * finishLoadMore(int delay, boolean success, boolean noMoreData)
                     * @param delay 延迟后开始结束加载。
                     * @param success 加载成功，将会恢复“上拉状态”。
                     * @param noMoreData 不在检测上拉(直到下次调用setNoMoreData(false))
                     */
                    mRefreshLayout.finishLoadMore(0, false, false);
                }
            }
        });

        loadUiChangeLiveData.mNoMoreDataLiveEvent.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean noMoreData) {
                if (mRefreshLayout != null && noMoreData != null) {
                    mRefreshLayout.setNoMoreData(noMoreData);
                }
            }
        });

        mViewModel.resultSuccessUiEvent.observe(this, new Observer<LRD>() {
            @Override
            public void onChanged(@Nullable LRD lrd) {
                if (lrd == null) return;
                // A result is treated as a refresh when its page equals the view model's first
                // page. For example, if the first page is 1, a result for page 1 shows content and
                // passes true. A result for page 2 leaves the page state unchanged and passes
                // false.
                boolean isRefresh = lrd.getDataPage() == mViewModel.getFirstPage();
                if (isRefresh) showContent();
                handContentUiByReturnData(lrd, isRefresh);
            }
        });
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Passes 1 when isContentEmpty is true, the same value loadData uses, and 2 otherwise. The
        // value therefore depends on whether content is already on screen.
        mViewModel.refreshData(getDefaultPageLoadingStyle(), isContentEmpty() ? 1 : 2);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more always passes 2, because content is already present.
        mViewModel.loadMoreData(getDefaultPageLoadingStyle(), 2);
    }

    //============================================== 数据加载 ==============================================
    @CallSuper
    @Override
    protected void initDataByBase() {
        // Runs last in onCreate. A subclass override must call super, or the first load never
        // starts.
        loadData();
    }


    /**
     * 调用获取数据
     */
    protected void loadData() {
        mViewModel.loadData(getDefaultPageLoadingStyle(), 1);
    }

    //============================================== 可重写数据 ==============================================
    /**
     * 是否允许刷新
     */
    protected boolean enableRefresh() {
        // Refresh is on by default.
        return true;
    }

    /**
     * 是否允许加载更多
     */
    protected boolean enableLoadMore() {
        // Load-more is off by default. This value is read by both initRefreshLayout and
        // initViewModel.
        return false;
    }

    /**
     * 获取 RefreshLayout
     */
    @IdRes
    protected abstract int getRefreshLayoutId();

    /**
     * 响应数据状态更改
     * @param isOperationContent 是否操作正文内容
     */
    protected abstract void handContentUiByReturnData(LRD returnData, boolean isOperationContent);

    /**
     * 返回是否正文占位为空
     */
    protected abstract boolean isContentEmpty();
}
