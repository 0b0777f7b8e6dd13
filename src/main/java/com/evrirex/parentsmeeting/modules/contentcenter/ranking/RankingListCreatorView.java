/*
 * Callbacks through which RankingListCreatorPresenter drives the creator ranking screen: loading
 * state, header title and image, and each page's creators or a failure message.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import java.util.List;

/**
 * 榜单页（RankingListCreatorActivity）由 RankingListCreatorPresenter 驱动的界面回调
 */
public interface RankingListCreatorView {
    void showLoading();

    void hideLoading();

    void setTitle(String title);

    void setHeadImage(String headImage);

    /**
     * @param isOver 1 为最后一页
     */
    void onLoadDataSucceed(List<RankingCreatorEntity.ContentItemBean> data, int isOver);

    void onLoadDataFailure(String msg);
}
