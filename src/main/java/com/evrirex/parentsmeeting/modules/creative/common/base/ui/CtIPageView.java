/*
 * The four page states a view can be told to show; CtPageStateBodyHFAdapter implements them as
 * rows of its list.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.ui;

import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;

/**
 * 页面状态：加载中、空、内容、错误
 */
public interface CtIPageView {
    void showLoading(int loadStyle, int loadType);

    void showEmpty();

    void showContent();

    void showError(CtPageError error);
}
