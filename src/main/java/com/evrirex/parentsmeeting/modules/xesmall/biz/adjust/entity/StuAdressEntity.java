/*
 * Holds the cross-difficulty confirmation response as public fields with no logic: top-level
 * status and message fields, the student's current course (stuCouInfo), the target course
 * (courseInfo) and a list of delivery addresses. Each type is Serializable, so a whole instance
 * can be put into a Bundle or Intent and passed between screens.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 跨难度调课确认：接口的状态、学员当前课程、目标课程和收货地址
 */
public class StuAdressEntity implements Serializable {

    /**
     * Plain ints, so an absent value reads as 0 and callers compare numbers rather than booleans.
     */
    public int status;
    public int type;
    public String msg;
    public String infoDesc;
    public String addrInfoDesc;
    public int isSend;
    public String ruleId;
    public String newClassId;
    public StuCouInfoBean stuCouInfo;
    public CourseInfoBean courseInfo;
    /**
     * May hold zero, one or several addresses; nothing here marks one as the chosen address.
     */
    public List<StuAddInfoBean> stuAddInfo;

    public static class StuCouInfoBean implements Serializable {
        public String courseId;
        public String courseName;
        public String schooltimeName;
        public String dateDesc;
        public String subjectId;
        public String subjectName;
        public int difficultyAlias;
        public String classId;
        /**
         * The plan count is named planNum here and planNums in CourseInfoBean, so the two beans
         * are not filled from the same key.
         */
        public String planNum;
        /**
         * The three teacher lists are TeacherInfoEntity, the type that
         * TeacherInfoEntity.updateTeacherInfoView draws row by row.
         */
        public List<TeacherInfoEntity> teacherEntities;
        public List<TeacherInfoEntity> foreignEntities;
        public List<TeacherInfoEntity> counselorEntities;
        public int teacherListCount;
    }

    public static class CourseInfoBean implements Serializable {
        public String courseId;
        public String courseName;
        public String schooltimeName;
        public String dateDesc;
        public String subjectId;
        public String subjectName;
        public int difficultyAlias;
        public String classId;
        public String planNums;
        public List<TeacherInfoEntity> teacherEntities;
        public List<TeacherInfoEntity> foreignEntities;
        public List<TeacherInfoEntity> counselorEntities;
        public int teacherListCount;
    }

    public static class StuAddInfoBean implements Serializable {
        public String id;
        public String uid;
        public String name;
        public String phone;
        public String mobile;
        public String provinceId;
        public String provinceName;
        public String cityId;
        public String cityName;
        public String countyId;
        public String countyName;
        public String detail;
    }
}
