/*
 * Plain public-field holder for one drop-course choice: a rule id, two int flags, a failure text,
 * a UI checked flag, and product info with teacher and counselor lists. It has no logic; callers
 * read and set the fields directly.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.util.List;

public class OrderChooseDropCourseEntity {
    public int ruleId;
    public int canChoice;
    public int isReturnOthers;
    public String failDesc;
    public boolean isChecked;
    public ProductInfo productInfo;

    public  static class ProductInfo{
        public String stuProductId;//商品id
        public String productName;//商品名称
        public int classId;//班级id
        public String subjectName;//商品所属学科名称
        public String showName;//用于展示的商品名称
        public List<TeacherInfo> teacherInfos;//老师信息
        public List<CounselorInfo> counselorInfos;//班主任信息
    }
    /**
     * TeacherInfo and CounselorInfo have identical fields but are separate types, so a list of one
     * cannot be assigned to a field of the other.
     */
    public static class  TeacherInfo  {
        public String teacherName;
        public String teacherIcon;
        public int teacherType;
        public int teacherId;
    }

    public static class CounselorInfo {
        public String teacherName;
        public String teacherIcon;
        public int teacherType;
        public int teacherId;
    }
}
