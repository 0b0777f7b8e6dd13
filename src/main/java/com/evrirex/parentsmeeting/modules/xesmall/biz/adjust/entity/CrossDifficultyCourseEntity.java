/*
 * Result of the paged student course request in CourseDifficultyFragmentPresenter, built by
 * parseStuChangeCourseEntity. Its fields are public and start null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 学员可换课程列表（跨难度调课入口）：客服地址和学员的课程
 */
public class CrossDifficultyCourseEntity implements Serializable {

    public String customUrl;
    public List<ListBean> list;

    public static class ListBean implements Serializable {
        public String courseId;
        public String courseName;
        /**
         * stuCouId is the id that getChangeCourseType takes when the options for one course are
         * requested.
         */
        public String stuCouId;
        public String ruleId;
        public String schooltimeName;
        public String subjectId;
        public String subjectName;
        public String classId;
        public String difficultyId;
        public String difficultyName;
        public int difficultyAlias;
        public int status;
        public String planNum;
        /**
         * Both booleans are public and default to false.
         */
        public boolean isCourseExchange;
        public boolean hasSelected;
        public String gradeIds;
        public String term;
        /**
         * teachers holds only an id and a type per teacher, while the three TeacherInfoEntity
         * lists hold the grouped details. Nothing here keeps the two in step.
         */
        public List<TeachersBean> teachers;
        public List<TeacherInfoEntity> teacherEntities;
        public List<TeacherInfoEntity> foreignEntities;
        public List<TeacherInfoEntity> counselorEntities;
        /** 有几组老师（主讲、外教、辅导中非空的组数） */
        public int teacherListCount;
        /** 列表条目类型：0 课程，1 底部条目 */
        private int type;

        /**
         * type is the only private field in ListBean, reached through this getter and its setter.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A teacher reference by id and an int type.
     */
    public static class TeachersBean implements Serializable {
        public String teacherId;
        public int teacherType;
    }
}
