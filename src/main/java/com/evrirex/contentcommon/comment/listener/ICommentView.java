package com.evrirex.contentcommon.comment.listener;

import com.evrirex.contentcommon.comment.entity.VideoViewPointEntity;
import com.evrirex.contentcommon.entity.CommentMessage;

/**
 * The comment list a bottom toolbar (BrowserBottomToolboxView) works for: the vote, the comment
 * dialog's opening, closing and messages, and the toolbar's clicks.
 */
public interface ICommentView {
    VideoViewPointEntity getViewPointEntity();

    void onlyShowInput(boolean isOnlySend, int beforeClick);

    void onlyShowInput(String text, int beforeClick);

    void showWriteCommentPop(boolean isOnlySend, int beforeClick);

    void showWriteCommentPop(String json, int beforeClick);

    void onWriteMessage(CommentMessage commentMessage);

    void onWriteMessageTooLength(CommentMessage commentMessage);

    void onDismiss();

    void onClickCommentInputBury();

    void onClickBottomVoiceImage();

    void onClickBottomReplyCount();
}
