/*
 * Opens the full result page for one result type when a "more" entry is clicked. It passes on the
 * keyword, the search id and the type. The search id is read at click time from the merge entity
 * given at construction.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.more;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.SearchResultMoreActivity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.SearchResultMergeEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mvp.SearchResultContract;

/**
 * 搜索结果里“更多老师/更多课程”：打开该类型的完整结果页
 */
public class ItemSearchResultMorePresenter implements SearchResultContract.ISearchResultMorePresenter {
    private Context context;
    private String keyWord;
    private SearchResultMergeEntity entity;
    private SearchResultContract.ISearchResultMorePager view;

    public ItemSearchResultMorePresenter(Context context, String keyWord, SearchResultMergeEntity entity) {
        this.context = context;
        this.keyWord = keyWord;
        this.entity = entity;
    }

    @Override
    public void click(View view, int type) {
        Intent intent = new Intent(context, SearchResultMoreActivity.class);
        intent.putExtra(SearchResultMoreActivity.KEY_FILTER, keyWord);
        // With no merge entity, an empty string is sent in place of a search id.
        intent.putExtra(SearchResultMoreActivity.KEY_SEARCH_ID, entity == null ? "" : entity.getSearchid());
        // The type the view passed to click, put under PAGE_FILTER for the new page.
        intent.putExtra(SearchResultMoreActivity.PAGE_FILTER, type);
        context.startActivity(intent);
    }

    @Override
    public void setView(SearchResultContract.ISearchResultMorePager view) {
        this.view = view;
    }

    @Override
    public void destory() {
        view = null;
    }
}
