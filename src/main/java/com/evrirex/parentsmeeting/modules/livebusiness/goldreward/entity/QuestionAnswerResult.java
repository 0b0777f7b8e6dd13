/*
 * One page of submitted results: list holds per-question items, and each item holds per-blank
 * detail entries, so reaching a blank takes two levels of lists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity;

import java.util.List;

/**
 * 提交结果 pageResults 里的一页：页 id 和这一页每道题的作答
 */
public class QuestionAnswerResult {
    private int pageId;
    /**
     * Stays null until set; there is no empty default.
     */
    private List<QuestionAnswerResultItem> list;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public List<QuestionAnswerResultItem> getList() {
        return list;
    }

    public void setList(List<QuestionAnswerResultItem> list) {
        this.list = list;
    }
}
