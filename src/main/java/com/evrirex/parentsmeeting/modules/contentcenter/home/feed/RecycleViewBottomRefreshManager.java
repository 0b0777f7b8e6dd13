/*
 * Adds a footer row to the paged list refresh manager. After the first page, the footer status
 * bean is appended as the last data item, and later pages are inserted just above it. Each status
 * change is copied into the bean, and the last adapter row is redrawn. An IBottomControl
 * registered through setBottomControl reports footer retry clicks back here.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 底部拉取数据
 */
public class RecycleViewBottomRefreshManager extends RecycleViewRefreshManager implements IFooterListener {
    /**
     * This is the footer item kept as the last list element; its status follows the manager's list
     * status.
     */
    private IFooterStatusBean mFooterStatusBean;

    public RecycleViewBottomRefreshManager(@NonNull Context context,
                                           @NonNull RecyclerView recyclerView,
                                           @NonNull IDataOption homeDataOption,
                                           @NonNull RecyclerView.Adapter adapter,
                                           @Nullable IRefreshLayout refreshLayout,
                                           @NonNull IRequestListener requestListener,
                                           @NonNull IFooterStatusBean iFooterStatusBean) {
        super(context, recyclerView, homeDataOption, adapter, refreshLayout, requestListener);
        this.mFooterStatusBean = iFooterStatusBean;
    }

    /**
     * 添加底部控制
     *
     * @param iBottomControl 底部控制，注册底部点击监听
     */
    public void setBottomControl(IBottomControl iBottomControl) {
        iBottomControl.addFooterListener(this);
    }

    @Override
    protected void setNextPageStatus(int status) {
        super.setNextPageStatus(status);
        this.mFooterStatusBean.setStatus(status);
        // Only the last row is rebound, since the footer sits there; with an empty adapter the
        // position is -1 and nothing is notified.
        int position = mRecycleViewAdapter.getItemCount() - 1;
        if (position >= 0) {
            mRecycleViewAdapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void firstAddDataToTop(List dataList, int newPageStatus) {
        mDataOption.setDataListNotify(dataList);
        mDataOption.addDataNotify(mFooterStatusBean);
        // An empty first page forces status 0 into both the bean and the manager, whatever status
        // the response carried.
        if (dataList.size() == 0) {
            newPageStatus = 0;
        }
        mFooterStatusBean.setStatus(newPageStatus);
        setNextPageStatus(newPageStatus);
    }

    @Override
    protected void addDataToBottom(List dataList, int newPageStatus) {
        //因为footer在最后，所以直接获取完数据，添加到size-1位置
        mDataOption.addDataListByPositionNotify(mRecycleViewAdapter.getItemCount() - 1, dataList);
    }

    @Override
    public void onClickErrorTry() {
        //点击错误重试，修改状态并刷新数据
        setNextPageStatus(1);
        performBottomRefresh();
    }
}
