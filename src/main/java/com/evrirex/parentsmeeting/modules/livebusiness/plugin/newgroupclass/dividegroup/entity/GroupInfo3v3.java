/*
 * Holds one group of the 3v3 split: its id, name, icon, member list, whether it is the student's
 * own group, and a separate entry for the student. It is filled only through setters, and no field
 * checks any other.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

import java.util.List;

public class GroupInfo3v3 {
    private long groupId;
    private String groupName;
    /**
     * The setter keeps the caller's list reference; the list may be null until it is set.
     */
    private List<GroupStudent> list;
    /**
     * The setter is named setMyGroup and writes this flag.
     */
    private boolean isMyGroup;
    private String groupIcon;
    /**
     * Kept apart from list; setting it neither adds it to list nor checks that it is there.
     */
    private GroupStudent myGroupStudent;

    public GroupStudent getMyGroupStudent() {
        return myGroupStudent;
    }

    public void setMyGroupStudent(GroupStudent myGroupStudent) {
        this.myGroupStudent = myGroupStudent;
    }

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

    public List<GroupStudent> getList() {
        return list;
    }

    public void setList(List<GroupStudent> list) {
        this.list = list;
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }
}
