/*
 * Collects the parameters for a token request: plan, ps and biz ids, a long pk id, class id, app
 * version, system name and a parent-mode flag. It is a plain mutable holder with no checks or
 * derived values, and each field keeps Java's default (0, null or false) until its setter runs, so
 * a caller must set every value the request needs before handing the object on.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 请求TOKEN 参数信息
 */
public class AuditRtcTokenParams {
    private int planId;
    private String psId;
    private int bizId;
    private long pkId;
    private String appVersionNumber;
    private String systemName;
    private long classId;
    /**
     * Stays false unless setParentsAudit(true) is called, so a request built without it is for the
     * non-parent state.
     */
    private boolean parentsAudit;//是否家长态


    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public String getAppVersionNumber() {
        return appVersionNumber;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    public boolean isParentsAudit() {
        return parentsAudit;
    }

    public void setParentsAudit(boolean parentsAudit) {
        this.parentsAudit = parentsAudit;
    }
}
