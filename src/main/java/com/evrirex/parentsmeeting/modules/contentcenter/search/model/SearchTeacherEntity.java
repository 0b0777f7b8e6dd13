/*
 * Holds one teacher found by search as a mutable set of strings plus an int jump type. Only
 * teacherName, avatar, subjectNames and courseCountDesc have getters. The other fields are set but
 * cannot be read back through this class.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

/**
 * 搜索到的老师
 */
public class SearchTeacherEntity {
    private String teacherId;
    private String teacherName;
    /**
     * avatar and imgUrl are separate fields, and only avatar has a getter.
     */
    private String avatar;
    private String imgUrl;
    private String nickName;
    private String teachingStyle;
    private String gradeNames;
    private String subjectNames;
    /**
     * courseCount is a String, not a number, and sits beside a separate courseCountDesc. The two
     * are set independently, so nothing keeps them consistent.
     */
    private String courseCount;
    private String courseCountDesc;
    private String touchUrl;
    private String spell;
    /**
     * jumpType is the only int field and defaults to 0 when never set.
     */
    private int jumpType;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTeachingStyle(String teachingStyle) {
        this.teachingStyle = teachingStyle;
    }

    public void setGradeNames(String gradeNames) {
        this.gradeNames = gradeNames;
    }

    public String getSubjectNames() {
        return subjectNames;
    }

    public void setSubjectNames(String subjectNames) {
        this.subjectNames = subjectNames;
    }

    public void setCourseCount(String courseCount) {
        this.courseCount = courseCount;
    }

    public String getCourseCountDesc() {
        return courseCountDesc;
    }

    public void setCourseCountDesc(String courseCountDesc) {
        this.courseCountDesc = courseCountDesc;
    }

    public void setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
    }

    public void setSpell(String spell) {
        this.spell = spell;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }
}
