/*
 * Holder for the list of students on stage and the mic-link token, with getters and no setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

import java.util.List;

/**
 * 上台学生列表和连麦 token
 */
public class PlatformEntity {
    private String token;
    private List<UserEntity> stuList;

    public String getToken() {
        return token;
    }

    public List<UserEntity> getStuList() {
        return stuList;
    }
}
