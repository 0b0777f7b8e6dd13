package com.evrirex.contentcommon.comment.listener;

import com.evrirex.contentcommon.comment.entity.CommentListBean;

/**
 * What a comment list's rows ask of the page holding the list: like, take back a like, delete a
 * comment or a reply, reply, open a comment's replies, sort again, the voice player's start and stop,
 * and closing.
 */
public interface VideoCommentListener {
    void commentLike(String commentId, int position);

    void commentunLike(String commentId, int position);

    void removeComment(int commentId, int position);

    void removeChildrenComment(int commentId, int parentPosition, int position);

    void replyCommentChildren(int position, CommentListBean child);

    void clickCommentDetailMore(int position);

    void loadCommentDataSort(boolean isScrollTop);

    void onVoicePlay();

    void onVoiceStop();

    /**
     * Closes what the list has open (the reply page).
     */
    void dismiss();
}
