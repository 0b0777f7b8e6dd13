/*
 * Describes one page of a list reply: checks for success, emptiness and an error, the page's
 * items, whether more pages follow, and a page number.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.entity;

import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;

import java.util.List;

/**
 * 列表加载的返回数据：CtLoadViewModel 按它判断成功、空、错误与是否还有下一页
 */
public interface CtLoadReturnData<T> {

    boolean checkResultSuccess();

    boolean checkResultEmpty();

    /**
     * @return 业务错误，没有时为 null
     */
    CtPageError checkResultError();

    boolean hasMore();

    List<T> getDataList();

    /**
     * The page number can be both read and set on the reply itself.
     */
    int getDataPage();

    void setDataPage(int dataPage);

    /**
     * 加载时附带的参数（如评论 tab 切换时刚发出的评论），没有时为 null
     */
    void setExtraObjects(List<Object> extraObjects);
}
