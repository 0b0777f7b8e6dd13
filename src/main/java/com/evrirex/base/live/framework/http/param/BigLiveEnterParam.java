/*
 * Request body for entering the live room. It has only setters, so its fields are read by a
 * serializer such as Gson when the body is built.
 */
package com.evrirex.base.live.framework.http.param;

/**
 * 进入直播间（enter）的请求体
 */
public class BigLiveEnterParam {
    private int bizId;
    private int planId;
    /**
     * stuCouId is a long while the other ids are ints, so it can carry values beyond the int
     * range.
     */
    private long stuCouId;
    private int acceptPlanVersion;
    private int userType;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setAcceptPlanVersion(int acceptPlanVersion) {
        this.acceptPlanVersion = acceptPlanVersion;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
