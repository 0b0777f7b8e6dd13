/*
 * Gives the adapter library's load-more footer one layout and the ids of its three child views;
 * the library's base LoadMoreView decides which of loading, failed and end is visible.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 内容列表底部的加载更多：加载中、加载失败（点击重试）、没有更多了
 */
public class XesLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_contentcenter_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_contentcenter_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_contentcenter_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_contentcenter_load_more_end;
    }
}
