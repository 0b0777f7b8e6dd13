/*
 * Write-only parameter holder with setters and no getters; every field is a primitive, so unset
 * ones are 0, and roomId is a long.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity;

/**
 * 旁听：请求连麦房间 RTC token 的参数
 */
public class RequestGroupTokenEntity {
    private int bizId;
    private int planId;
    private long roomId;
    /** 1 学生，2 家长 */
    private int userType;
    /** 连麦类型 */
    private int linkType;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
