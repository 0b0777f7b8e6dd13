/*
 * Request body with setters and no getters. The shown code never reads bizId, planId or avatarUrl
 * back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

/**
 * 拍照签到：保存上传后的头像地址
 */
public class SaveUrlEntity {
    private int bizId;
    private int planId;
    private String avatarUrl;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
