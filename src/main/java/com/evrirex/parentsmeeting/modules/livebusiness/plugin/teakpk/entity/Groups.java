/*
 * Holds a PK's grouping: the group id, the PK id, the list of all groups, this student's group,
 * the opposing group and an index. It has only getters and setters, and nothing here ties myGroup
 * or opponentGroup to entries in the list, so whoever fills it must keep them consistent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

import java.util.List;

public class Groups {
    private long groupId;
    private long pkId;
    /**
     * The setter stores the caller's list reference as is and the getter hands back that same
     * reference.
     */
    private List<GroupInfo> groups;
    private GroupInfo myGroup;
    private GroupInfo opponentGroup;
    private int index;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public List<GroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public GroupInfo getMyGroup() {
        return myGroup;
    }

    public void setMyGroup(GroupInfo myGroup) {
        this.myGroup = myGroup;
    }

    public GroupInfo getOpponentGroup() {
        return opponentGroup;
    }

    public void setOpponentGroup(GroupInfo opponentGroup) {
        this.opponentGroup = opponentGroup;
    }
}
