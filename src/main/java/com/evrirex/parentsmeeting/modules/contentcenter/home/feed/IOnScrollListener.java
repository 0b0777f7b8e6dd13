package com.evrirex.parentsmeeting.modules.contentcenter.home.feed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滚动的回调（曝光、自动播放）
 */
public interface IOnScrollListener {

    /**
     * @param isSlidingToLast 是否向列表底部滑动
     * @param onScrollState   RecyclerView 的滚动状态
     * @param lastVisibleItem 最后一个可见项的位置
     * @param totalItem       列表项总数
     */
    void onScrollStatus(boolean isSlidingToLast, int onScrollState, int lastVisibleItem, int totalItem);

    void onScroll(RecyclerView recyclerView, int dx, int dy);
}
