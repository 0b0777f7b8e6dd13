/*
 * One page of comments: adds a title and total count to the base return type and answers its
 * paging questions from list and hasMore.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import java.util.List;

/**
 * 一页评论：标题、评论总数与本页评论，hasMore 表示还有下一页
 */
public class CommentListReturnData extends CtLiteracyDetailReturnData {
    private CommentTitle title;
    private String msgCount;
    private boolean hasMore;
    private List<CommentInfo> list;

    public CommentTitle getTitle() {
        return title;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public List<CommentInfo> getList() {
        return list;
    }

    @Override
    public boolean checkResultEmpty() {
        // Null and empty lists both count as an empty result.
        return list == null || list.isEmpty();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public List<CommentInfo> getDataList() {
        // Same list as getList.
        return list;
    }
}
