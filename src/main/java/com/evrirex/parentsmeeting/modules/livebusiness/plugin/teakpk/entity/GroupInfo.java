/*
 * Each field has a getter and setter and no checks. groupId is a long, and list stays null until
 * set, so check it before iterating.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import java.util.List;

/**
 * A PK team as the server sends it (Gson): its id, name and icons, and its students.
 */
public class GroupInfo {

    private long groupId;
    private String groupName;
    private String groupNameIcon;
    private String groupIcon;
    /**
     * Gson reads fields, not accessors, so the JSON key must be "isMyGroup" as the field is named,
     * even though the accessors are isMyGroup and setMyGroup.
     */
    private boolean isMyGroup;
    private List<GroupStudent> list;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupNameIcon() {
        return groupNameIcon;
    }

    public void setGroupNameIcon(String groupNameIcon) {
        this.groupNameIcon = groupNameIcon;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean isMyGroup) {
        this.isMyGroup = isMyGroup;
    }

    public List<GroupStudent> getList() {
        return list;
    }

    public void setList(List<GroupStudent> list) {
        this.list = list;
    }
}
