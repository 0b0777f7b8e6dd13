/*
 * Holds the target-course data for the cross-difficulty adjust page: the student's current course,
 * the candidate courses, notice lines, and two Card lists, difficultyCardList and verisonCardList.
 * It is built by parseAdjustCourseCrossDifficultyEntity and handed to the view by
 * CrossDifficultyAdjustPresenter. All fields are public and nothing here initializes them, so
 * lists and stuCouInfo start null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;
import java.util.List;

public class AdjustAimCourseEntity implements Serializable {
    public List<AdjustAimCourseEntity.CourseListBean> courseList;
    public List<Card> difficultyCardList;
    public List<String> noticeList;
    public AdjustAimCourseEntity.StuCouInfoBean stuCouInfo;
    public List<Card> verisonCardList;

    /**
     * One candidate course. It has the same fields as StuCouInfoBean plus dateDesc, hasSelected,
     * itemType and touchCourseDetailUrl.
     */
    public static class CourseListBean implements Serializable {
        public String classId;
        public List<TeacherInfoEntity> counselorEntities;
        public String courseId;
        public String courseName;
        public String dateDesc;
        public int difficultyAlias;
        public String difficultyId;
        public String difficultyName;
        public List<TeacherInfoEntity> foreignEntities;
        /**
         * A public flag defaulting to false; nothing in this class clears it on the other entries.
         */
        public boolean hasSelected;
        public int itemType;
        public String planNum;
        public String schooltimeName;
        public int status;
        public String statusName;
        public String subjectId;
        public String subjectName;
        public List<TeacherInfoEntity> teacherEntities;
        public int teacherListCount;
        public String touchCourseDetailUrl;
        public String versionId;
        public String versionName;
    }

    /**
     * The student's current course. It is a separate type from CourseListBean even though its
     * fields are a subset, so values must be copied field by field between them.
     */
    public static class StuCouInfoBean implements Serializable {
        public String classId;
        public List<TeacherInfoEntity> counselorEntities;
        public String courseId;
        public String courseName;
        public int difficultyAlias;
        public String difficultyId;
        public String difficultyName;
        public List<TeacherInfoEntity> foreignEntities;
        public String planNum;
        public String schooltimeName;
        public int status;
        public String statusName;
        public String subjectId;
        public String subjectName;
        public List<TeacherInfoEntity> teacherEntities;
        public int teacherListCount;
        public String versionId;
        public String versionName;
    }
}
