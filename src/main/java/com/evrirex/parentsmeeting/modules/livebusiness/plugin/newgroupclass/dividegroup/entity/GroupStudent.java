/*
 * Represents one student in a group, with a current-user flag, a position index and extra data,
 * and bases equality, hashing and ordering on stuId alone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

import androidx.annotation.NonNull;

public class GroupStudent implements Comparable<GroupStudent> {
    private boolean isMe;
    private int stuId;
    private int index;
    private GroupExtra extra;

    public GroupStudent() {
    }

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
        // Hashes the decimal string of stuId, so students with equal ids share a hash, which keeps
        // hashCode consistent with equals.
        return String.valueOf(stuId).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GroupStudent)) {
            return false;
        }
        // isMe, index and extra are ignored, so two entries for the same student are equal in sets
        // and maps.
        if (((GroupStudent) obj).getStuId() == stuId) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(@NonNull GroupStudent o) {
        // Orders by stuId ascending: comparing 3 with 7 gives -4, so student 3 sorts first.
        return stuId - o.getStuId();
    }
}
