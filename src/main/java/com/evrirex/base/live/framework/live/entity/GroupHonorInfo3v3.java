/*
 * Describes one group: its id, name, icon, stored energy total, student list and whether it is the
 * viewer's group. GroupHonorGroups3v3 holds two of these and reads their list and energy.
 */
package com.evrirex.base.live.framework.live.entity;

import java.util.List;

public class GroupHonorInfo3v3 {

    private long groupId;
    private String groupName;

    /**
     * Kept separately from the students' energy and never recomputed here; it changes only through
     * setGroupEnergy.
     */
    private int groupEnergy;
    private List<GroupHonorStudent> list;
    private boolean isMyGroup;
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
     * A groupId of 0 marks a robot group. This is also the value of a group whose id was never
     * set.
     */
    public boolean isRobot() {
        return groupId == 0;
    }

    @Override
    public String toString() {
        // Each student is written with its own toString, wrapped in braces and followed by a
        // comma. groupNameIcon is left out of the text.
        String studentsStr = "[";
        if (list != null) {
            for (GroupHonorStudent student : list) {
                studentsStr += "{" + student.toString() + "},";
            }
            studentsStr += "]";
        }
        return "GroupHonorInfo3v3{" +
                "groupId=" + groupId +
                ", groupName='" + groupName + '\'' +
                ", groupEnergy=" + groupEnergy +
                ", list=" + studentsStr +
                ", isMyGroup=" + isMyGroup +
                '}';
    }

}
