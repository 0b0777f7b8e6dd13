/*
 * Carries one public, mutable class-space id field and nothing else.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.bean;

/**
 * 当前的班级空间：“我的老师”按它拉取列表，空为不限班级
 */
public class SpaceClassIdBean {
    public String spaceClassId;
}
