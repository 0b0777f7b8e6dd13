/*
 * Data holder for one team: its id, name, name icon and member list, plus a flag that marks the
 * viewer's own team.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

import java.util.List;

/**
 * 一个战队：id、队名图标和成员；myGroup 标记自己所在的战队
 */
public class GroupInfo {
    private long groupId;
    private String groupName;
    private String groupNameIcon;
    private List<GroupStudent> list;
    private boolean myGroup;

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNameIcon() {
        return groupNameIcon;
    }

    public List<GroupStudent> getList() {
        return list;
    }

    /**
     * myGroup is the only field with a setter here, and this class declares no getter for it.
     */
    public void setMyGroup(boolean myGroup) {
        this.myGroup = myGroup;
    }
}
