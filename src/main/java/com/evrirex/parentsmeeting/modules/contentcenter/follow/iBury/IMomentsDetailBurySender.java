/*
 * Declares one callback per tracked event on the moment detail page: author header, follow, like,
 * image taps, the answer list and its items, comment input, replies and sharing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.iBury;

/**
 * 朋友圈详情页的埋点
 */
public interface IMomentsDetailBurySender {
    void onClickHeadBury();

    void onClickFollowBury();

    void onClickLikeBury(boolean bool);

    void onClickImageItem(int position, String imageUrl);

    void onAnswerListShow();

    void onAnswerRewardShow();

    void onAnswerItemShow(String conType);

    void onAnswerItemClick(String conType);

    void onClickCommentInputBury();

    void onClickReplyView();

    void onClickPublishReplyView();

    void onSharePanelShow();

    void onClickShareChannel(String channel);

    void onClickShareView();
}
