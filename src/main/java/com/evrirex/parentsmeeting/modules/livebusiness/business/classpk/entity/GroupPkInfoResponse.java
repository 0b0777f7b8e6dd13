/*
 * Holds the PK group info reply, made up of the PK id, the caller's own group id and the group
 * list, and splits that list into own and rival group when first asked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

import java.util.List;

/**
 * 获取分组信息
 */
public class GroupPkInfoResponse {
    private long pkId;
    private long groupId;
    private List<GroupInfo> groups;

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

    public List<GroupInfo> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupInfo> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return "pkId=" + pkId + " groupId=" + groupId;
    }

    private GroupInfo myGroupInfo;
    private GroupInfo otherGroupInfo;
    public GroupInfo getMyGroupInfo(){
        if (myGroupInfo == null) {
            confirmGroupInfo();
        }
        return myGroupInfo;
    }
    public GroupInfo getOtherGroupInfo(){
        if (otherGroupInfo == null) {
            confirmGroupInfo();
        }
        return otherGroupInfo;
    }
    /**
     * Uses only the first two groups: if the first one's id equals groupId it is ours, and
     * otherwise the second is taken as ours without checking its id. With groupId 7 and groups [3,
     * 7], mine is 7 and other is 3. With fewer than two groups both stay null and each getter call
     * tries again; once set, both are cached and are not reset by the setters.
     */
    private void confirmGroupInfo(){
        if (groups != null && groups.size() > 1) {
            if (groups.get(0).getGroupId() == groupId) {
                myGroupInfo = groups.get(0);
                otherGroupInfo = groups.get(1);
            } else {
                myGroupInfo = groups.get(1);
                otherGroupInfo = groups.get(0);
            }
        }
    }

}
