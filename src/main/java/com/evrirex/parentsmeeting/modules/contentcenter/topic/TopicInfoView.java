/*
 * Called from the presenter's HTTP callbacks; setTitle and setHeadImage arrive only for page 1,
 * and always before onLoadDataSucceed.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

/**
 * 话题页（TopicListActivity）由 TopicListPresenter 驱动的界面回调
 */
public interface TopicInfoView {
    void showLoading();

    void hideLoading();

    void setTitle(String title, String dec, int fontStyle);

    void setHeadImage(String url, int fontStyle);

    /**
     * @param noMore 1 为最后一页
     */
    void onLoadDataSucceed(TopicInfo topicInfo, int noMore);

    void onLoadDataFailure(String error);
}
