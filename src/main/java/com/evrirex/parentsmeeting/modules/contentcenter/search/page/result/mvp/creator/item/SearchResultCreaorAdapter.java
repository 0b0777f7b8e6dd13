/*
 * RecyclerView adapter for the "more creators" page that holds no rows of its own. It reads the
 * creator list inside the shared merge entity's creator part and appends later pages to that list.
 * Rows use the creator view holder from the merge adapter, and each holder gets the whole merge
 * entity plus a position and picks its own item. Counting copes with missing data, but appending
 * needs the creator part to exist, and callers must notify the adapter after addEntity.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.creator.item;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.merge.SearchResultMergeAdapter;

import java.util.List;

/**
 * “更多老师”页的列表：每行一个创作者，数据放在整页结果的创作者部分，加载更多时追加
 */
public class SearchResultCreaorAdapter extends RecyclerView.Adapter<SearchResultMergeAdapter.SearchBaseVH> {
    private final Context context;
    private final SearchResultMergeEntity mergeEntity;
    private final SearchResultMergeAdapter.OnItemClickListener onItemClickListener;
    private final String keyWord;
    private final SearchResultContract.ISearchResultCreatorPresenter presenter;

    public SearchResultCreaorAdapter(Context context, SearchResultMergeEntity mergeEntity, SearchResultMergeAdapter.OnItemClickListener onItemClickListener,
                                     String keyWord, SearchResultContract.ISearchResultCreatorPresenter presenter) {
        this.context = context;
        this.mergeEntity = mergeEntity;
        this.onItemClickListener = onItemClickListener;
        this.keyWord = keyWord;
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public SearchResultMergeAdapter.SearchBaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same creator holder, built with the stored click listener and
        // keyword and null as the last argument.
        return SearchResultMergeAdapter.CreatorViewHolder.getInstance(context, parent, onItemClickListener, keyWord, null);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultMergeAdapter.SearchBaseVH holder, int position) {
        // The holder gets the entity and a position rather than one item, so the creator list and
        // the adapter count must stay in step.
        holder.setEntity(mergeEntity, position, context);
    }

    @Override
    public int getItemCount() {
        return getListSize();
    }

    public int getListSize() {
        List<SearchResultCreatorEntity.ItemEntity> list = getList();
        // A null entity, null creator part or null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    public void addEntity(List<SearchResultCreatorEntity.ItemEntity> items) {
        // The first page becomes the creator part's list object, and later pages are added to it
        // in order: 20 rows plus a page of 20 gives 40. This branch needs a non-null creator part.
        if (getList() == null) {
            mergeEntity.getSearchResultCreatorEntity().setList(items);
        } else {
            getList().addAll(items);
        }
    }

    private List<SearchResultCreatorEntity.ItemEntity> getList() {
        // Returns the live list, not a copy, so anything added through it changes the entity.
        return mergeEntity == null || mergeEntity.getSearchResultCreatorEntity() == null ? null
                : mergeEntity.getSearchResultCreatorEntity().getList();
    }
}
