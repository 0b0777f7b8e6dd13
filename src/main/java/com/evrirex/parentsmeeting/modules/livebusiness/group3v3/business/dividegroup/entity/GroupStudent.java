/*
 * Holds one student's slot in a group: id, position index, whether the entry is the current user,
 * and extra data. Equality, hashing and ordering all depend on stuId alone. Two entries with the
 * same id but a different index or extra therefore count as equal, and only one of them is kept in
 * a hash set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupExtra;

public class GroupStudent implements Comparable<GroupStudent> {

    /**
     * 是我
     */
    private boolean isMe;
    /**
     * 学生id
     */
    private int stuId;
    /**
     * 在小组中的位置
     */
    private int index;
    /**
     * 额外数据
     */
    private GroupExtra extra;

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public GroupExtra getExtra() {
        return extra;
    }

    public void setExtra(GroupExtra extra) {
        this.extra = extra;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of stuId, so equal objects under equals, which also compares
        // only stuId, always get the same hash.
        return String.valueOf(stuId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GroupStudent)) {
            return false;
        }
        GroupStudent other = (GroupStudent) obj;
        return other.getStuId() == stuId;
    }

    @Override
    public int compareTo(@NonNull GroupStudent o) {
        // Orders ascending by stuId using subtraction; for example, ids 3 and 7 give -4, so 3
        // sorts first.
        return this.stuId - o.getStuId();
    }
}
