/*
 * Carries the fields of one practice submission: the course, plan and catalog it belongs to, the
 * game and resource played, the time spent and a result payload. All seven are strings with plain
 * accessors and no checks. Whoever fills the object formats the numbers.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 阿秋练习提交参数
 */
public class AQSubmitEntity {

    private String stuCouId;
    private String planId;
    private String catalogId;
    private String gameId;
    private String gameResourceId;
    /**
     * Kept as a string; no unit or range is enforced here.
     */
    private String spendTime;
    /**
     * An already-serialized payload held as text; this class neither parses nor validates it.
     */
    private String json;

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

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameResourceId() {
        return gameResourceId;
    }

    public void setGameResourceId(String gameResourceId) {
        this.gameResourceId = gameResourceId;
    }

    public String getSpendTime() {
        return spendTime;
    }

    public void setSpendTime(String spendTime) {
        this.spendTime = spendTime;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
