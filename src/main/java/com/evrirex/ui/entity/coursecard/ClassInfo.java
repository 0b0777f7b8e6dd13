/*
 * Class data on a course card: an id, a remaining count, a counselor teacher and an int switch for
 * showing that counselor. It is a plain holder with no validation.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 班级信息
 */
public class ClassInfo {

    private String id;
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String leftNum;
    private TeacherEntity counselor;
    /**
     * An int, 0 when unset; no value is given a meaning here.
     */
    private int showCounselorTeacher;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }

    public TeacherEntity getCounselor() {
        return counselor;
    }

    public void setCounselor(TeacherEntity counselor) {
        this.counselor = counselor;
    }

    public int getShowCounselorTeacher() {
        return showCounselorTeacher;
    }

    public void setShowCounselorTeacher(int showCounselorTeacher) {
        this.showCounselorTeacher = showCounselorTeacher;
    }

}
