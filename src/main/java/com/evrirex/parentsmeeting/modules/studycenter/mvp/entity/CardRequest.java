/*
 * Plain mutable holder of three string ids. Each field stays null until its setter is called, and
 * the class itself does no checks.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 打卡请求参数
 */
public class CardRequest {

    private String stuCouId;
    private String planId;
    private String catalogId;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
}
