/*
 * Contract for one loaded page of results: success, empty and error checks, the item list, a
 * more-pages flag and the page number.
 */
package com.evrirex.parentsmeeting.modules.listenread.base;

import com.evrirex.parentsmeeting.modules.listenread.widget.pageState.LrPageError;

import java.util.List;

public interface LrLoadReturnData<T> {

    boolean checkResultSuccess();

    boolean checkResultEmpty();

    LrPageError checkResultError();

    boolean hasMore();

    List<T> getDataList();

    int getDataPage();

    void setDataPage(int dataPage);
}
