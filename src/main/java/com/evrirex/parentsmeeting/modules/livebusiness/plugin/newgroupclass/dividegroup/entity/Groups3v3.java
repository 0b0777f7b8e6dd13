/*
 * Holds the result of a 3v3 division: the room and group ids, the student's group, the opponent
 * group, every group, the PK mode and the PK id. Each field is set on its own, so nothing keeps
 * them consistent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

import java.util.List;

public class Groups3v3 {

    /**
     * Not tied to myGroup's groupId; the two match only if the caller sets both.
     */
    private long groupId;
    private long roomId;
    /**
     * myGroup and opponentGroup are references of their own; setting them does not add them to
     * groups or look them up there.
     */
    private GroupInfo3v3 myGroup;
    private GroupInfo3v3 opponentGroup;
    /**
     * The setter stores the caller's list as is; it stays null until set.
     */
    private List<GroupInfo3v3> groups;
    /**
     * 是否是单人组PK模式 true:单人组PK，false：多人组PK
     */
    private boolean singlePersonMode;
    /**
     * 本次PK唯一ID
     */
    private long pkId;

    public boolean isSinglePersonMode() {
        return singlePersonMode;
    }

    public void setSinglePersonMode(boolean singlePersonMode) {
        this.singlePersonMode = singlePersonMode;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public GroupInfo3v3 getMyGroup() {
        return myGroup;
    }

    public void setMyGroup(GroupInfo3v3 myGroup) {
        this.myGroup = myGroup;
    }

    public GroupInfo3v3 getOpponentGroup() {
        return opponentGroup;
    }

    public void setOpponentGroup(GroupInfo3v3 opponentGroup) {
        this.opponentGroup = opponentGroup;
    }

    public List<GroupInfo3v3> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupInfo3v3> groups) {
        this.groups = groups;
    }
}
