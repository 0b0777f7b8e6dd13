package com.evrirex.contentcommon.comment.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.evrirex.contentcommon.R;

/**
 * The footer of the answer list: loading, failed (tap to retry), no more answers (the comment list's footer layout).
 */
public class BrowserXesLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.comment_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_comment_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_comment_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_comment_load_more_end;
    }
}
