/*
 * Reports the outcome of loading the first page to the screen that hosts the list.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

/**
 * 第一页数据的结果
 */
public interface IListDataListener {

    void onFirstPageSuccess(int pageCount);

    /**
     * 第一页第一次加载失败（列表还没有数据）
     */
    void onFirstPageFirstLoadFail();
}
