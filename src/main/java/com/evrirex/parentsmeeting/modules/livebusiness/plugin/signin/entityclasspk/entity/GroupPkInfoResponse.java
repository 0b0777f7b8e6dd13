/*
 * Holds one PK response (PK id, this side's group id and the group list) and splits the first two
 * groups into this side's group and the rival's. Both getters resolve lazily through
 * confirmGroupInfo and cache the pair, so a later setGroups or setGroupId does not change a pair
 * that is already resolved.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.GroupInfo;

import java.util.List;

public class GroupPkInfoResponse {

	private long pkId;
	private long groupId;
	private List<GroupInfo> groups;
	private GroupInfo myGroupInfo;
	private GroupInfo otherGroupInfo;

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

	public GroupInfo getMyGroupInfo() {
		if (myGroupInfo == null) {
			confirmGroupInfo();
		}
		return myGroupInfo;
	}

	public GroupInfo getOtherGroupInfo() {
		if (otherGroupInfo == null) {
			confirmGroupInfo();
		}
		return otherGroupInfo;
	}

	/**
	 * Only entries 0 and 1 count. If entry 0 matches groupId it is this side's group; otherwise
	 * entry 1 is taken as this side's without checking its id. Groups [7, 9] with groupId 9 give
	 * mine 9 and other 7; with fewer than two groups both stay null and the next getter call tries
	 * again.
	 */
	private void confirmGroupInfo() {
		if (groups == null || groups.size() <= 1) return;
		if (groups.get(0).getGroupId() == groupId) {
			myGroupInfo = groups.get(0);
			otherGroupInfo = groups.get(1);
		} else {
			myGroupInfo = groups.get(1);
			otherGroupInfo = groups.get(0);
		}
	}

	@Override
	public String toString() {
		return "GroupPkInfoResponse{" +
				"pkId=" + pkId +
				", groupId=" + groupId +
				", groups=" + groups +
				", myGroupInfo=" + myGroupInfo +
				", otherGroupInfo=" + otherGroupInfo +
				'}';
	}

}
