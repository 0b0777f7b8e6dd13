/*
 * Result of a raise-hand statistics response, filled by VideoChatParser.raiseHandStatisticsParser
 * from the JSON keys planLinkFlag, linkNum, applyNum and token.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity;

/**
 * With no declared constructor, fields start at 0, 0, false and null; a parse that stops midway
 * leaves the unread fields at these values.
 */
public class RaiseHandStatisticsEntity {

    int applyNum;// 申请数量

    int linkNum;// 正在连麦的人数

    boolean planLinkFlag;// 是否已连麦

    String token;// 连麦token

    public boolean isPlanLinkFlag() {
        return planLinkFlag;
    }

    public void setPlanLinkFlag(boolean planLinkFlag) {
        this.planLinkFlag = planLinkFlag;
    }

    public int getLinkNum() {
        return linkNum;
    }

    public void setLinkNum(int linkNum) {
        this.linkNum = linkNum;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
