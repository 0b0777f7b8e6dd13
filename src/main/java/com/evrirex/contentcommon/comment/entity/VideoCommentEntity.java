package com.evrirex.contentcommon.comment.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a content's comment list: its topic, comment count, paging and comments.
 */
public class VideoCommentEntity {
    public int topicId;
    public int commentAmount;
    public PageInfo pageInfo;
    public List<CommentListBean> commentList = new ArrayList<>();

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }
}
