/*
 * One public string field, inviteTrip, with no accessors.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 业务流程返回的邀请信息：设置密码页展示的邀请提示
 */
public class InviteEntity {
    public String inviteTrip;
}
