/*
 * Drives page-by-page loading for a RecyclerView. Pull-to-refresh and scrolling near the end both
 * go through readyData, which asks IRequestListener for the next page. The caller then reports the
 * outcome through backFillSuccessDataToList or backFillFailStatusToList. mRequestingTempPage is
 * the page in flight and mHaveRequestPage the last page that succeeded; mRequestingData blocks
 * overlapping requests, and mCurrentListDataStatus decides whether more pages may be fetched.
 * Subclasses change how pages land in the list by overriding firstAddDataToTop, addDataToBottom
 * and setNextPageStatus.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表刷新控制
 * <p>
 * 1.上拉数据 2.监听到了刷新
 */
public class RecycleViewRefreshManager implements IRefreshLayout.OnRefreshListener {

    /**
     * Any completed page at or below START_PAGE replaces the list instead of being appended.
     */
    public static final int START_PAGE = 1;
    public static final int EVERY_PAGE_COUNT = 12;
    //距底部多少开始拉取数据
    private int refreshItemPosition = 5;
    //请求数据每页多少数据
    private int perPageSize = EVERY_PAGE_COUNT;
    //已经请求的页数
    private int mHaveRequestPage = 0;
    //当前正在请求的页数
    private int mRequestingTempPage = 0;
    //判断是否正在请求中
    private boolean mRequestingData = false;
    //当前列表状态
    private int mCurrentListDataStatus = 1;

    protected RecyclerView.Adapter mRecycleViewAdapter;
    protected Context mContext;
    @Nullable
    protected IRefreshLayout mRefreshLayout;
    protected IDataOption mDataOption;

    private RecyclerView mRecyclerView;
    private IRequestListener mIRequestListener;
    private IOnScrollListener mOnScrollListener;
    private IListDataListener mListDataListener;

    public RecycleViewRefreshManager(@NonNull Context context,
                                     @NonNull RecyclerView recyclerView,
                                     @NonNull IDataOption homeDataOption,
                                     @NonNull RecyclerView.Adapter adapter,
                                     @Nullable IRefreshLayout refreshLayout,
                                     @NonNull IRequestListener requestListener) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;

        //refreshLayout 可能为null
        this.mRefreshLayout = refreshLayout;
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshListener(this);
        }

        this.mDataOption = homeDataOption;
        this.mRecycleViewAdapter = adapter;
        this.mIRequestListener = requestListener;

        initListener();
    }

    private void initListener() {
        // The scroll callback first forwards every event to the optional delegate, then triggers
        // the next page once the last visible item enters the final refreshItemPosition items.
        mRecyclerView.addOnScrollListener(new RVScrollListener() {
            @Override
            public void onScrollStatus(boolean isSlidingToLast, int onScrollState, int lastVisibleItem, int totalItem) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStatus(isSlidingToLast, onScrollState, lastVisibleItem, totalItem);
                }
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                // Without a layout manager there is no item count, so no preload check is made.
                if (layoutManager == null) {
                    return;
                }
                if (isSlidingToLast) {
                    // 当前位置距离最底部多少件距离去加载下一页数据
                    int lastItem = layoutManager.getItemCount() - refreshItemPosition;
                    // Example: with 24 items and the default of 5, lastItem is 19, so reaching
                    // item 19 or later while sliding toward the end calls readyData; readyData
                    // itself drops the call if a request is running or the status is not 1.
                    if (lastItem <= lastVisibleItem) {
                        readyData();
                    }
                }
            }

            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(recyclerView, dx, dy);
                }
            }
        });
    }

    /**
     * 刷新回调，从第一页重新请求
     */
    @Override
    public void onRefresh(boolean closeRefreshLayout) {
        //防抖
        if (!mRequestingData) {
            // The refresh layout is optional; when present it stays disabled until
            // stopListRequestStatus re-enables it, so a second pull cannot start while this one
            // runs.
            if (mRefreshLayout != null) {
                if (closeRefreshLayout) {
                    mRefreshLayout.setRefreshing(true);
                }
                mRefreshLayout.setEnabled(false);
            }
            setNextPageStatus(1);
            // Resetting to 0 makes readyData request page 1. mHaveRequestPage is left alone until
            // the response arrives, so a failure rolls back to the pages already shown.
            mRequestingTempPage = 0;
            readyData();
        }
    }

    //准备触发刷新
    private void readyData() {
        // Both gates must hold: status 1 and no request in flight. The page counter advances only
        // here, once per request actually sent.
        if (mCurrentListDataStatus == 1 && !mRequestingData) {
            mRequestingTempPage = mRequestingTempPage + 1;
            //修改为正在加载状态
            mRequestingData = true;
            mIRequestListener.requestData(mRequestingTempPage, perPageSize);
        }
    }

    /**
     * 返回成功，展示列表数据
     */
    public void backFillSuccessDataToList(List dataList, int newPageStatus) {
        //保存当前加载了多少页数据
        this.mHaveRequestPage = mRequestingTempPage;
        // This runs before the data is applied, so the in-flight flag and refresh layout are
        // released on every success.
        stopListRequestStatus();
        // Page 1 (or 0) replaces the list and reports its row count to the first-page listener;
        // any later page is appended and its status is set afterwards.
        if (mHaveRequestPage <= START_PAGE) {
            firstAddDataToTop(dataList, newPageStatus);
            if (mListDataListener != null) {
                mListDataListener.onFirstPageSuccess(dataList.size());
            }
        } else {
            addDataToBottom(dataList, newPageStatus);
            setNextPageStatus(newPageStatus);
        }
    }

    //第一页将数据加入到头部，根据返回的dataList数量决定页尾显示的样式
    protected void firstAddDataToTop(List dataList, int newPageStatus) {
        mDataOption.setDataListNotify(dataList);
        // An empty first page sets status 0, which stops readyData from requesting more.
        if (dataList.size() == 0) {
            setNextPageStatus(0);
        } else {
            setNextPageStatus(newPageStatus);
        }
    }

    //加载更多时将数据加到底部，子类可重写
    protected void addDataToBottom(List dataList, int newPageStatus) {
        mDataOption.addDataListNotify(dataList);
    }

    //返回错误，展示错误布局 请求出错置换层
    public void backFillFailStatusToList() {
        backFillFailStatusToList(START_PAGE, false);
    }

    public void backFillFailStatusToList(int startPage, boolean removeCache) {
        // Only the exact start page gives status 2; any other value gives 3. Neither is 1, so
        // automatic preloading stops until a refresh or retry sets the status back.
        if (startPage == START_PAGE) {
            setNextPageStatus(2);
        } else {
            setNextPageStatus(3);
        }

        //请求页数回退到已经请求成功的页数
        mRequestingTempPage = mHaveRequestPage;
        stopListRequestStatus();

        //是否需要删除数据 false保持原有数据
        if (removeCache) {
            mDataOption.clearData();
        }

        // The first-load failure callback fires only when no page past the first has succeeded and
        // the adapter holds no items.
        if (isInitStatus()) {
            if (mListDataListener != null) {
                mListDataListener.onFirstPageFirstLoadFail();
            }
        }
    }

    /**
     * 停止list刷新状态，success error都执行的方法
     */
    private void stopListRequestStatus() {
        //不再处于正在加载状态
        mRequestingData = false;

        // This runs on both success and failure, so the refresh layout is always released after a
        // response is reported.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
            mRefreshLayout.setEnabled(true);
        }
    }

    /**
     * 返回是否是初始的recycleView的状态，没有数据不能进行预加载的下一轮数据请求，
     * 因为有可能还没有初始化数据
     */
    public boolean isInitStatus() {
        // Returns true while the adapter is empty and at most the first page has been received.
        return mHaveRequestPage <= START_PAGE && mRecycleViewAdapter.getItemCount() == 0;
    }

    protected void setNextPageStatus(int status) {
        mCurrentListDataStatus = status;
    }

    //添加被代理的滚动监听 比如曝光
    public void addOnScrollListener(IOnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    public boolean isRequest() {
        return mRequestingData;
    }

    public void setPerPageSize(int perPageSize) {
        this.perPageSize = perPageSize;
    }

    public void performBottomRefresh() {
        readyData();
    }

    public int getCurrentRefreshStatus() {
        return mCurrentListDataStatus;
    }

    public void setListDataListener(IListDataListener listDataListener) {
        mListDataListener = listDataListener;
    }

    /**
     * 用于启动请求的监听
     */
    public interface IRequestListener {
        /**
         * 请求数据
         */
        void requestData(int currentPage, int perPageCount);

        /**
         * 悄悄的请求数据
         */
        void requestDataBySilent();
    }
}
