/*
 * Request body for the is-grouped check, holding the plan id, student id and business id.
 * TeamPKHttpManager.judgeIsGroup posts it as JSON.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

public class IsGroupParmas {
    private int planId;
    private int stuId;
    /**
     * 上报的业务ID
     **/
    private int bizId;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }


}
