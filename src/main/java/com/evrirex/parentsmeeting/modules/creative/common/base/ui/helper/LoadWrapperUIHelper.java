/*
 * Turns the stages of a list load into UI calls on a CtLoadViewModel, choosing them by where the
 * load came from. The caller sets the source with switchUiHelperByLoadDataFromType before the
 * request, then calls the request handler and one of the response handlers; any source other than
 * refresh or load-more is handled like a first load, with full-page loading, empty and error
 * states.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.ui.helper;

import com.evrirex.parentsmeeting.modules.creative.common.base.entity.CtLoadReturnData;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtLoadViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;

/**
 * 列表加载的界面处理：按加载来源（首次、下拉刷新、加载更多）决定请求与结果时的页面状态与刷新控件
 */
public class LoadWrapperUIHelper<LRD extends CtLoadReturnData> {
    protected CtLoadViewModel viewModel;
    /**
     * Treated as a first load until the source is switched.
     */
    protected int loadDataFromType = CtLoadViewModel.LOAD_DATA_FROM_NORMAL;

    public LoadWrapperUIHelper(CtLoadViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void switchUiHelperByLoadDataFromType(int loadDataFromType) {
        this.loadDataFromType = loadDataFromType;
    }

    /**
     * 发出请求时：首次加载显示加载中，下拉刷新与加载更多由刷新控件自己显示
     */
    public void handUIWhenRequest(int loadStyle, int loadType) {
        if (loadDataFromType != CtLoadViewModel.LOAD_DATA_FROM_REFRESH
                && loadDataFromType != CtLoadViewModel.LOAD_DATA_FROM_LOADMORE) {
            viewModel.vmucShowLoading(loadStyle, loadType);
        }
    }

    public void handUIWhenResponseSuccessResultEmpty() {
        // An empty refresh ends the refresh as successful and then shows the empty page, while an
        // empty load-more only ends paging with no more data and keeps the rows already shown.
        if (loadDataFromType == CtLoadViewModel.LOAD_DATA_FROM_REFRESH) {
            viewModel.vmucFinishRefresh(true);
            viewModel.vmucShowEmpty();
        } else if (loadDataFromType == CtLoadViewModel.LOAD_DATA_FROM_LOADMORE) {
            viewModel.vmucFinishLoadMoreWithNoMoreAndSuccess();
        } else {
            viewModel.vmucShowEmpty();
        }
    }

    public void handUIWhenResponseSuccessResultNotEmpty(LRD bean) {
        if (loadDataFromType == CtLoadViewModel.LOAD_DATA_FROM_REFRESH) {
            viewModel.vmucFinishRefresh(true);
            viewModel.vmucSetNoMoreData(bean.hasMore());
        } else if (loadDataFromType == CtLoadViewModel.LOAD_DATA_FROM_LOADMORE) {
            // Load-more picks its finish event by hasMore, so the footer either allows another
            // page or marks the list as ended.
            if (bean.hasMore()) {
                viewModel.vmucFinishLoadMoreWithHasMoreAndSuccess();
            } else {
                viewModel.vmucFinishLoadMoreWithNoMoreAndSuccess();
            }
        } else {
            viewModel.vmucSetNoMoreData(bean.hasMore());
        }
    }

    public void handUIWhenResponseSuccessResultError(CtPageError pageError) {
        // A business error inside a successful response is handled exactly like a failed request.
        handUIWhenResponseError(pageError);
    }

    /**
     * 失败时：下拉刷新与加载更多只结束刷新控件，首次加载显示错误页
     */
    public void handUIWhenResponseError(CtPageError pageError) {
        if (loadDataFromType == CtLoadViewModel.LOAD_DATA_FROM_REFRESH) {
            viewModel.vmucFinishRefresh(false);
        } else if (loadDataFromType == CtLoadViewModel.LOAD_DATA_FROM_LOADMORE) {
            viewModel.vmucFinishLoadMoreWithHasMoreAndFail();
        } else {
            viewModel.vmucShowError(pageError);
        }
    }
}
