/*
 * Gathers the ids for a request of the latest answers: plan, biz and source ids, an interaction id
 * and the students asked about.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

// 获取最近一次作答列表

public class AnswerStatusRequestParams {
    private int planId;
    private int bizId;
    private String interactionId;
    private int sourceId;
    /**
     * stuIds are long here while AnswerStatusBean keeps stuId as a String, so matching answers
     * back needs a conversion, e.g. String.valueOf(1001L) gives "1001".
     */
    private long[] stuIds;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public long[] getStuIds() {
        return stuIds;
    }

    public void setStuIds(long[] stuIds) {
        this.stuIds = stuIds;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }
}
