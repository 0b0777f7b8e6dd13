/*
 * Callback contract a reply page uses to send likes, deletions and reply requests back to the list
 * it came from. It also uses it to read or replace that list's data and to report voice playback.
 */
package com.evrirex.contentcommon.comment.listener;

import com.evrirex.contentcommon.comment.entity.CommentListBean;
import com.evrirex.contentcommon.comment.entity.VideoCommentEntity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a comment's reply page (CtVideoCommentDetailView) asks of the comment list it was opened
 * from.
 */
public interface ICommentDetailView {
    /**
     * Likes pass the comment id as a String, while both removal methods pass an int id.
     */
    void commentLike(String commentId);

    void commentunLike(String commentId);

    void updateTopDetailLike(int position);

    /**
     * Besides the parent's position, it carries the reply list as a CopyOnWriteArrayList, which
     * can be iterated while replies are removed from it.
     */
    void removeChildrenComment(int commentId, int parentPosition, int position, CopyOnWriteArrayList<CommentListBean> replyComments);

    void removeComment(int commentId, int position);

    void showWriteCommentPop(int id, String hintText, int beforeClick);

    void setCommentListBean(CommentListBean commentListBean);

    VideoCommentEntity getVideoCommentEntity();

    void onVoicePlay();

    void onVoiceStop();
}
