/*
 * Routes each load phase either to the comment area or to the whole page, based on
 * loadDataFromType inherited from LoadWrapperUIHelper. For a comment tab change, the request,
 * empty, content and error phases each call the matching vmuc method on the detail view model. For
 * any other source the base class handles the whole page.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.helper;

import com.evrirex.parentsmeeting.modules.creative.common.base.entity.CtLoadReturnData;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.helper.LoadWrapperUIHelper;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.vmode.CtLiteracyClassDetailViewModel;

/**
 * 详情页的加载界面：首次加载（详情）走整页状态；评论 tab 切换的加载只改评论区的状态，页面其余部分不动
 */
public class CommentLoadWrapperUIHelper<LRD extends CtLoadReturnData> extends LoadWrapperUIHelper<LRD> {
    /**
     * Same object as the one passed to super, kept with its concrete type so the comment-only
     * methods can be called.
     */
    private final CtLiteracyClassDetailViewModel detailViewModel;

    public CommentLoadWrapperUIHelper(CtLiteracyClassDetailViewModel viewModel) {
        super(viewModel);
        detailViewModel = viewModel;
    }

    /**
     * Checked in every callback, so each phase follows whatever source is recorded for the current
     * load.
     */
    private boolean isCommentTabChange() {
        return loadDataFromType == CtLiteracyClassDetailViewModel.LOAD_DATA_FROM_COMMENT_TAB_CHANGE;
    }

    @Override
    public void handUIWhenRequest(int loadStyle, int loadType) {
        if (isCommentTabChange()) {
            detailViewModel.vmucShowCommentLoading(loadStyle, loadType);
        } else {
            super.handUIWhenRequest(loadStyle, loadType);
        }
    }

    @Override
    public void handUIWhenResponseSuccessResultEmpty() {
        if (isCommentTabChange()) {
            detailViewModel.vmucShowCommentEmpty();
            // The empty case passes false, the same value the content case passes when a result
            // has no more pages.
            detailViewModel.vmucSetNoMoreData(false);
        } else {
            super.handUIWhenResponseSuccessResultEmpty();
        }
    }

    @Override
    public void handUIWhenResponseSuccessResultNotEmpty(LRD bean) {
        if (isCommentTabChange()) {
            detailViewModel.vmucShowCommentContent();
            // Passes the result's hasMore; for example, the last page of comments gives false,
            // matching the empty case.
            detailViewModel.vmucSetNoMoreData(bean.hasMore());
        } else {
            super.handUIWhenResponseSuccessResultNotEmpty(bean);
        }
    }

    @Override
    public void handUIWhenResponseError(CtPageError pageError) {
        if (isCommentTabChange()) {
            detailViewModel.vmucShowCommentError(pageError);
        } else {
            super.handUIWhenResponseError(pageError);
        }
    }
}
