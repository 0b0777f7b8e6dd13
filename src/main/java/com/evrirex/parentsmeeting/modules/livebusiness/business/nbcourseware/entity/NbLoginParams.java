/*
 * Setter-only holder for login values: with no getters, its fields are read only by code that
 * looks at them directly, and any field not set keeps 0 or null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

/**
 * NB 实验课件登录的参数
 */
public class NbLoginParams {
    private int bizId;
    private int planId;
    private int stuId;
    private String nickName;
    private int type;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
