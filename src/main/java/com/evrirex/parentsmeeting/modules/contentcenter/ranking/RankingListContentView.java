/*
 * Callbacks through which RankingListContentPresenter drives the content ranking screen: loading
 * state, header title and image, and each page's items or a failure message.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import java.util.List;

/**
 * 榜单页（RankingListContentActivity）由 RankingListContentPresenter 驱动的界面回调
 */
public interface RankingListContentView {
    void showLoading();

    void hideLoading();

    void setTitle(String title);

    void setHeadImage(String headImage);

    /**
     * @param isOver 1 为最后一页
     */
    void onLoadDataSucceed(List<RankingContentEntity.ContentItemBean> data, int isOver);

    void onLoadDataFailure(String msg);
}
