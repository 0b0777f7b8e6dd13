/*
 * There are no getters, so code can only set the two ids, which default to 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

/**
 * 回放事件数据请求的参数
 */
public class BackEventsDataParams {
    private int bizId;
    private int planId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
