/*
 * Public fields for one row of the course list: ids, name, labels, teachers, re-enrolment info and
 * int flags.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心课程列表的一门课（viewType 1 课程，2 列表底部）
 */
public class CourseEntity {
    /**
     * Defaults to 1, a course row; a footer row must set 2 explicitly.
     */
    public int viewType = 1;
    public String courseId;
    public String stuCouId;
    public String classId;
    public String courseName;
    public List<LabelEntity> labels;
    public ArrayList<TeacherInfoEntity> teachers;
    public int teacherNum;
    /** 续报信息 */
    public ContinueReportInfoEntity continueInfo;
    public String validDayText;
    public int isLive;
    public int isReturn;
    public int isExpired;
    /** 录播次卡 */
    public int isOnce;
    public boolean beFrozen;
    public int subjectType;
}
