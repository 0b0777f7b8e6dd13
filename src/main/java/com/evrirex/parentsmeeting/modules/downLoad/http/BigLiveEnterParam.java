/*
 * Holds the four values sent with the large-class replay enter request. Each is zero until its
 * setter runs, and no setter checks or limits its value.
 */
package com.evrirex.parentsmeeting.modules.downLoad.http;

/**
 * 大班回放 enter 接口的参数
 */
public class BigLiveEnterParam {
    private int acceptPlanVersion;

    public int getAcceptPlanVersion() {
        return acceptPlanVersion;
    }

    public void setAcceptPlanVersion(int acceptPlanVersion) {
        this.acceptPlanVersion = acceptPlanVersion;
    }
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
    /**
     * This is the only long id; the other three are int.
     */
    private long stuCouId;

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }
}
