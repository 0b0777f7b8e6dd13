/*
 * Abstracts the list adapter, so a refresh manager can replace, append, insert or clear items
 * without knowing the adapter's concrete type.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

import java.util.List;

/**
 * 刷新管理器对列表数据的操作，每个操作都通知列表刷新
 */
public interface IDataOption {

    /**
     * 用新数据替换全部数据
     */
    void setDataListNotify(List dataList);

    void addDataListNotify(List dataList);

    void addDataListByPositionNotify(int position, List dataList);

    void addDataNotify(Object data);

    void clearData();
}
