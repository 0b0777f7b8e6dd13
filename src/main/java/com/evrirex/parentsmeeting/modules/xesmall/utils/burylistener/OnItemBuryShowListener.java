/*
 * Callback that gets a shown list item's entity and position, for exposure reporting.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener;

/**
 * 列表项展示时上报曝光埋点
 */
public interface OnItemBuryShowListener<T> {

    void onItemBuryShow(T entity, int position);
}
