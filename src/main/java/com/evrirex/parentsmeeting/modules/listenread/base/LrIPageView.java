/*
 * Contract for switching a page between loading, empty, content and error displays.
 */
package com.evrirex.parentsmeeting.modules.listenread.base;

import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

public interface LrIPageView {

    void showLoading(int loadStyle, int loadType);

    void showEmpty();

    void showContent();

    void showError(LrPageError error);
}
