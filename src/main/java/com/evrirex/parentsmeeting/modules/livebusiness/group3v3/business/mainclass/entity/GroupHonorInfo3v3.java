/*
 * Data for one group in the honour display: its id, name, total energy, student list, whether it
 * is the player's own group, and a name icon. A groupId of 0 marks the group as a robot, and
 * toString renders the student list inline for logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

import java.util.List;

public class GroupHonorInfo3v3 {
    /**
     * 场次ID
     */
    private long groupId;
    /**
     * 场次名
     */
    private String groupName;
    /**
     * 场次总能量
     */
    private int groupEnergy;

    private List<GroupHonorStudent> list;
    private boolean isMyGroup;
    /**
     * 比赛名标签
     */
    private String groupNameIcon;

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

    public List<GroupHonorStudent> getList() {
        return list;
    }

    public void setList(List<GroupHonorStudent> list) {
        this.list = list;
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
    }

    public String getGroupNameIcon() {
        return groupNameIcon;
    }

    public void setGroupNameIcon(String groupNameIcon) {
        this.groupNameIcon = groupNameIcon;
    }

    public int getGroupEnergy() {
        return groupEnergy;
    }

    public void setGroupEnergy(int groupEnergy) {
        this.groupEnergy = groupEnergy;
    }

    /**
     * Only a groupId of exactly 0 counts as a robot; any other value, negative included, does not.
     */
    public boolean isRobot() {
        if (groupId == 0) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // Each student is appended with a trailing comma, so two students render as [{a},{b},]; a
        // null list leaves just [ with no closing bracket. groupNameIcon is not included in the
        // output.
        String temp = "[";
        if (list != null) {
            for (GroupHonorStudent student : list) {
                temp = temp + "{" + student.toString() + "},";
            }
            temp = temp + "]";
        }
        return "GroupHonorInfo3v3{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", groupEnergy=" + groupEnergy +
                ", list=" + temp +
                ", isMyGroup=" + isMyGroup +
                '}';
    }
}
