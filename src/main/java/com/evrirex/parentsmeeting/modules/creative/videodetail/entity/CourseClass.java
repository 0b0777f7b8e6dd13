/*
 * Holds a recommended course's class data: leftNum as an int count, and showCounselorTeacher as an
 * int whose values this class does not interpret. The nested CourseTeacher is null until it is
 * set.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的班级：剩余名额与辅导老师
 */
public class CourseClass {
    private int leftNum;
    private int showCounselorTeacher;
    private CourseTeacher teacher;

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public int getShowCounselorTeacher() {
        return showCounselorTeacher;
    }

    public void setShowCounselorTeacher(int showCounselorTeacher) {
        this.showCounselorTeacher = showCounselorTeacher;
    }

    public CourseTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(CourseTeacher teacher) {
        this.teacher = teacher;
    }

}
