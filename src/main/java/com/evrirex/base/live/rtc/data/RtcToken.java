/*
 * Holds three RTC token strings for different contexts, with plain getters and setters and no
 * checks; each stays null until set.
 */
package com.evrirex.base.live.rtc.data;

public class RtcToken {

    private String tokenInCounselor;//辅导通 token,String
    private String token;//在roomactivity通的 token,String
    private String tokenInPlan;//计划外的 token,String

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
