package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

/**
 * The body of the sign-in photo's save request: the lesson and the photo's cloud address.
 */
public class SaveUrlEntity {

    private int bizId;
    private int planId;
    private String avatarUrl;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
