/*
 * One question in a submitted result, holding its number and a list of per-blank rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

import java.util.List;

/**
 * 提交结果 testResult 里的一道题：题号和每个空的作答
 */
public class ResultItem {
    private int id;
    private List<ResultDetailItem> detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ResultDetailItem> getDetail() {
        return detail;
    }

    /**
     * Stores the caller's list, not a copy; a null list is stored as it is.
     */
    public void setDetail(List<ResultDetailItem> detail) {
        this.detail = detail;
    }
}
