/*
 * Holds the user's class as a Serializable bean: ids and names, creator details, a jump address,
 * one nested event notice and a list of student avatars. Both nested types also implement
 * Serializable, which the outer class needs in order to serialize as a whole. A null notice or a
 * null student list is allowed and is written as null.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的班级
 */
public class MineMeClassEntity implements Serializable {

    private String classId;
    private String className;
    private String creatorName;
    private String creatorAvatar;
    private String jumpUrl;
    /**
     * A single notice rather than a list, so the class carries at most one event at a time.
     */
    private EventNoticeEntity eventNotice;
    /**
     * getStudents returns the stored list itself, so a caller that adds to it changes this entity;
     * the list object must also be serializable for the outer bean to serialize, as ArrayList is.
     */
    private List<StudentsEntity> students;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public EventNoticeEntity getEventNotice() {
        return eventNotice;
    }

    public void setEventNotice(EventNoticeEntity eventNotice) {
        this.eventNotice = eventNotice;
    }

    public List<StudentsEntity> getStudents() {
        return students;
    }

    public void setStudents(List<StudentsEntity> students) {
        this.students = students;
    }

    /**
     * 班级动态
     */
    public static class EventNoticeEntity implements Serializable {

        /**
         * An int code that reads as 0 when unset; this class does not define its values.
         */
        private int type;
        private String notice;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }
    }

    /**
     * 班级学员
     */
    public static class StudentsEntity implements Serializable {

        /**
         * Holds only the avatar, so a student list can show faces but no names.
         */
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
