/*
 * Plain bean for one PK group: its id, name, icon and member list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

import java.util.List;

/**
 * 班级PK的一个班(组)：id、名称、图标和成员
 */
public class GroupInfo {
    private long groupId;
    private String groupName;
    /**
     * Has a getter but no setter in this class.
     */
    private String groupIcon;
    /**
     * Member list as passed to setList, not copied; null until set.
     */
    private List<GroupItemInfo> list;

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

    public String getGroupIcon() {
        return groupIcon;
    }

    public List<GroupItemInfo> getList() {
        return list;
    }

    public void setList(List<GroupItemInfo> list) {
        this.list = list;
    }
}
