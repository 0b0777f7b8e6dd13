/*
 * Request body for the ranking query, which RankHttpManager posts as JSON. All four ids are
 * primitive ints, so any id the caller never sets goes out as 0 rather than being left out.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity;

public class RankListPostEntity {
    /**
     * No field is validated here; whatever the setters store is sent as is.
     */
    private int bizId;
    private int planId;
    private int classId;
    private int stuId;

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getStuId() {
        return stuId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
