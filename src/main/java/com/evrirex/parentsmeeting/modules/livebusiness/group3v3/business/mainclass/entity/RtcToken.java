/*
 * Plain holder for three token strings, each read and written through its own getter and setter
 * with no checks, so any of them is null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

/**
 * 获取声网rtcToken
 */
public class RtcToken {
    private String token;
    private String tokenInCounselor;
    private String tokenInPlan;
    public String getTokenInCounselor() {
        return tokenInCounselor;
    }

    public void setTokenInCounselor(String tokenInCounselor) {
        this.tokenInCounselor = tokenInCounselor;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenInPlan() {
        return tokenInPlan;
    }

    public void setTokenInPlan(String tokenInPlan) {
        this.tokenInPlan = tokenInPlan;
    }
}
