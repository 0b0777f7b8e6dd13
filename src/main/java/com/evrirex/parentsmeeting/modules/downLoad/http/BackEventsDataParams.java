/*
 * Holds the two int ids sent with the replay events request. Both stay zero until their setters
 * run, and nothing checks their values.
 */
package com.evrirex.parentsmeeting.modules.downLoad.http;

/**
 * 回放打点接口的参数
 */
public class BackEventsDataParams {
    private int bizId;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }
    private int planId;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
