/*
 * Request body for fetching an RTC token. The class has only setters, so its private fields can be
 * read back only through reflection, as JSON serializers do. Unset int and long fields stay 0,
 * parentsAudit stays false and unset strings stay null.
 */
package com.evrirex.base.live.rtc.data;

/**
 * 取 RTC 令牌的请求体
 */
public class RtcTokenParams {
    private long pkId;
    private int bizId;
    private int planId;
    private String appVersionNumber;
    private String systemName;
    private String psId;
    private int classId;
    private boolean parentsAudit;

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setParentsAudit(boolean parentsAudit) {
        this.parentsAudit = parentsAudit;
    }
}
