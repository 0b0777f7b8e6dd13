/*
 * One team member, whose display name and avatar come from its Extra.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

/**
 * 战队里的一个学生
 */
public class GroupStudent {
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }
}
