/*
 * The middle level between a result page and its per-blank details; detail stays null until
 * setDetail, so guard before iterating.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity;

import java.util.List;

/**
 * 一道题的作答，每个空（选项）一条 detail
 */
public class QuestionAnswerResultItem {
    private List<QuestionResultDetailItemDetail> detail;

    public List<QuestionResultDetailItemDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<QuestionResultDetailItemDetail> detail) {
        this.detail = detail;
    }
}
