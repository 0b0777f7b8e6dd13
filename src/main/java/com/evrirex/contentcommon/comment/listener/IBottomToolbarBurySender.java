package com.evrirex.contentcommon.comment.listener;

/**
 * Buries of the bottom toolbar (BrowserBottomToolboxView): like, comment input, reply count and
 * publish.
 */
public interface IBottomToolbarBurySender {
    void onClickLikeBury(boolean isLike);

    void onClickCommentInputBury();

    void onClickReplyView();

    void onClickPublishReplyView();
}
