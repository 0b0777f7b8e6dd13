/*
 * Mutable request bean for an RTC token. It holds int plan and business ids, a string session id,
 * a long pkId, and the app version and system name as strings. Setters store values without
 * checks, so unset ints read as 0 and unset strings as null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * 获取声网rtcToken
 */
public class RtcTokenParams {
    /**
     * getRtcToken serializes this object with JsonUtil.toJson, so the field names become the
     * request's JSON keys. Renaming a field changes the request body.
     */
    private int planId;//直播计划ID
    private String psId;//直播会话ID
    private int bizId;
    /**
     * Long, the same type as pkId in Groups3v3, so that value can be passed in without narrowing.
     */
    private long pkId;
    /**
     * Both this and systemName are free text, and nothing here checks their format.
     */
    private String appVersionNumber;
    private String systemName;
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
}
