/*
 * Adds a footer row to RCommonAdapter and a load state held in loadMoreView's status: default,
 * loading, fail or all. Binding a row near the end while in default moves to loading and calls
 * onLoadMore, after which the caller reports loadComplete, loadFail or loadAll. A tap on a failed
 * footer retries. The footer shows only with a listener, a non-empty list and loadMoreEnable set,
 * and disableLoadMoreIfNotFullPage clears that flag when the RecyclerView cannot scroll.
 */
package com.evrirex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.ui.component.R;

import java.util.List;

/**
 * RCommonAdapter加上加载更多：最后一个条目是加载更多footer，滑到离末尾loadMoreItemThreshold个条目时
 * 回调LoadMoreListener，由loadComplete、loadFail、loadAll结束本次加载。
 */
public class RCommonExAdapter<T> extends RCommonAdapter<T> {

    /**
     * 加载更多footer的条目类型
     */
    public static final int TYPE_LOAD_MORE = -255;

    /**
     * One instance per adapter holds the status that every footer holder is drawn from.
     */
    private final BaseLoadMoreView loadMoreView = new DefaultLoadMoreView();
    private LoadMoreListener loadMoreListener;
    /**
     * Starts true, so the footer shows until a full-page check turns it off.
     */
    private boolean loadMoreEnable = true;
    private int loadMoreItemThreshold = 1;
    private boolean alwaysShowNomoreView;
    private RecyclerView fullPageRecyclerView;

    public RCommonExAdapter(Context context, List<T> dataList) {
        super(context, dataList);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 离末尾还有多少个条目时开始加载更多
     */
    public void setLoadMoreItemThreshold(int loadMoreItemThreshold) {
        this.loadMoreItemThreshold = loadMoreItemThreshold;
    }

    /**
     * 没有更多数据时，列表不满一屏也显示"没有更多"footer
     */
    public void setAlwaysShowNomoreView(boolean alwaysShowNomoreView) {
        this.alwaysShowNomoreView = alwaysShowNomoreView;
    }

    /**
     * 列表不满一屏时不显示加载更多
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        fullPageRecyclerView = recyclerView;
        checkFullPage();
    }

    private void checkFullPage() {
        final RecyclerView recyclerView = fullPageRecyclerView;
        if (recyclerView == null) {
            return;
        }
        // Posted so the check runs after the RecyclerView has laid out the current data; being
        // able to scroll either way means the rows overflow the screen.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                boolean fullPage = recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1);
                // A list that fits on screen keeps the footer only when alwaysShowNomoreView is
                // set and the status is STATUS_ALL, so the "no more" row can still appear.
                boolean enable = fullPage || (alwaysShowNomoreView && loadMoreView.getStatus() == BaseLoadMoreView.STATUS_ALL);
                if (enable != loadMoreEnable) {
                    loadMoreEnable = enable;
                    // The whole set is refreshed because the item count grows or shrinks by the
                    // footer row.
                    notifyDataSetChanged();
                }
            }
        });
    }

    private boolean showLoadMore() {
        // No footer on a null or empty list, so onLoadMore is never triggered by empty data.
        return loadMoreListener != null && loadMoreEnable && mDataList != null && !mDataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (showLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showLoadMore() && position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, loadMoreView.getLayout());
            // Only STATUS_FAIL reacts to a tap; in other states the footer ignores clicks.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreView.getStatus() == BaseLoadMoreView.STATUS_FAIL) {
                        startLoadMore();
                    }
                }
            });
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            loadMoreView.convert(holder);
        } else {
            super.onBindViewHolder(holder, position);
        }
        // Example: 10 data rows plus the footer give a count of 11; with threshold 1, binding
        // position 9 or later (the last data row or the footer) starts a load.
        if (showLoadMore() && loadMoreView.getStatus() == BaseLoadMoreView.STATUS_DEFAULT
                && position >= getItemCount() - 1 - loadMoreItemThreshold) {
            // Posted because setLoadMoreStatus notifies the adapter, which RecyclerView does not
            // allow during a bind; the status is checked again when the Runnable runs, so several
            // rows bound in one pass start only one load.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreView.getStatus() == BaseLoadMoreView.STATUS_DEFAULT) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    private void startLoadMore() {
        if (loadMoreListener == null) {
            return;
        }
        // The status becomes loading before the callback, so a listener that completes at once and
        // calls loadComplete leaves its own status in place.
        setLoadMoreStatus(BaseLoadMoreView.STATUS_LOADING);
        loadMoreListener.onLoadMore();
    }

    /**
     * 本次加载完成，还有更多数据
     */
    public void loadComplete() {
        setLoadMoreStatus(BaseLoadMoreView.STATUS_DEFAULT);
    }

    /**
     * 本次加载失败，点击footer重试
     */
    public void loadFail() {
        setLoadMoreStatus(BaseLoadMoreView.STATUS_FAIL);
    }

    /**
     * 没有更多数据
     */
    public void loadAll() {
        setLoadMoreStatus(BaseLoadMoreView.STATUS_ALL);
        // STATUS_ALL can bring the footer back on a short list when alwaysShowNomoreView is set,
        // so the full-page check runs again.
        checkFullPage();
    }

    private void setLoadMoreStatus(int status) {
        loadMoreView.setStatus(status);
        // Without a footer row there is nothing to redraw, though the status is still stored.
        if (showLoadMore()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public void updateData(List<T> data) {
        super.updateData(data);
        // New data can change whether the list fills the screen.
        checkFullPage();
    }

    public void destroy() {
        // Clearing the listener hides the footer from then on; a check already posted still runs
        // with the RecyclerView it captured.
        loadMoreListener = null;
        fullPageRecyclerView = null;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static class DefaultLoadMoreView extends BaseLoadMoreView {
        @Override
        protected int getLayout() {
            return R.layout.layout_rcommon_load_more;
        }

        @Override
        protected int getLoadingViewID() {
            return R.id.tv_rcommon_load_more_loading;
        }

        @Override
        protected int getLoadFailViewID() {
            return R.id.tv_rcommon_load_more_fail;
        }

        @Override
        protected int getLoadAllViewID() {
            return R.id.tv_rcommon_load_more_all;
        }
    }
}
