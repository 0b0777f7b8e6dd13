/*
 * Shows the creator tab of search results as a list that is filled only by pulling up to load
 * more. Each load-more gesture asks the presenter for the next page, and the presenter calls
 * addData back with that page's items. The first non-empty batch creates the adapter, and later
 * batches are appended to it. After each batch, the reported total is compared with the adapter's
 * size to decide whether loading may continue.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.item.SearchResultCreaorAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeAdapter;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.List;

public class SearchResultCreatorPager implements SearchResultContract.ISearchResultCreatorView<SearchResultMergeEntity, SearchResultCreatorEntity.ItemEntity> {
    Context mContext;
    private View mView;
    RecyclerView recyclerView;
    SearchResultContract.ISearchResultCreatorPresenter presenter;
    private SearchResultCreaorAdapter searchCreatorAdapter;
    SmartRefreshLayout smartRefreshLayout;
    ImageView ivBack;
    String keyWord;


    /**
     * With a non-null parent, View.inflate attaches the layout to it and returns the parent
     * itself, so mView is that parent and initView's lookups search inside it; keyWord is set
     * after initView because only addData reads it.
     */
    public SearchResultCreatorPager(Context context, ViewGroup parent, String keyWord) {
        this.mContext = context;
        mView = View.inflate(context, R.layout.layout_search_result_creator, parent);
        initView();
        this.keyWord = keyWord;

    }


    void initView() {
        recyclerView = mView.findViewById(R.id.recyclerView_search_result_creator);
        smartRefreshLayout = mView.findViewById(R.id.srl_search_result_creator);
        // Pull-to-refresh is off, so load-more is the only trigger for fetching pages.
        smartRefreshLayout.setEnableRefresh(false);
        initListener();
    }

    void initListener() {
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The presenter arrives later through setPresenter, which the presenter's
                // constructor calls; until then a load-more gesture does nothing.
                if (null != presenter) {
                    presenter.getMoreData();
                }
            }
        });
    }

    @Override
    public void setPresenter(SearchResultContract.ISearchResultCreatorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void addData(SearchResultMergeEntity searchResultMergeEntity, List<SearchResultCreatorEntity.ItemEntity> val, int page) {
        // A null or empty batch ends the loading state and marks the list as complete, leaving any
        // existing adapter unchanged.
        if (val == null || val.size() <= 0) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // The first non-empty batch builds the adapter from the merge entity, the keyword and
            // the presenter, rather than from val directly.
            if (null == searchCreatorAdapter) {
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                searchCreatorAdapter = new SearchResultCreaorAdapter(mContext, searchResultMergeEntity, new SearchResultMergeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        if (presenter != null) {
                            // The clicked item is looked up by adapter position in the merge
                            // entity's creator list captured here, and the position is passed on
                            // as a string.
                            SearchResultCreatorEntity.ItemEntity itemEntity = searchResultMergeEntity.getSearchResultCreatorEntity().getList().get(position);

                            presenter.clickCreatorItem(view, itemEntity.getCreatorId(), itemEntity.getCreatorName(), "", "", position + "");
                        }
                    }
                }, keyWord, presenter);
                recyclerView.setAdapter(searchCreatorAdapter);
            } else {
                // The old size is read before addEntity so the insert range starts at the old end:
                // with 20 items and 10 new ones, positions 20 to 29 are notified.
                int size = searchCreatorAdapter.getListSize();
                if (XesEmptyUtils.isNotEmpty(val)) {
                    searchCreatorAdapter.addEntity(val);
                    recyclerView.getAdapter().notifyItemRangeInserted(size, val.size());
                }

            }

            // Ends the loading indicator for both the first batch and appended batches before the
            // completion check below.
            smartRefreshLayout.finishLoadMore();
            // All results loaded once the adapter holds the reported total
            if (null != searchResultMergeEntity && searchResultMergeEntity.getSearchResultCreatorEntity() != null) {
                if (searchResultMergeEntity.getSearchResultCreatorEntity().getTotal() == searchCreatorAdapter.getListSize()) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // Clears a previous no-more-data state so that load-more works again while the
                    // adapter holds fewer items than the total.
                    smartRefreshLayout.setNoMoreData(false);
                }
            }

        }
    }

    @Override
    public void destory() {

    }

    /**
     * Declares a callback that receives the inflated view, its layout resource id and the optional
     * parent.
     */
    public interface AsyncInflateCallBack {
        void onInflateFinished(@NonNull View view, int resId, @Nullable ViewGroup parent);
    }
}
