/*
 * Introduction item describing one course: ids, name, date, type and subject text, original and
 * sale prices, promotion and rule data, descriptive texts, and three separate teacher lists. The
 * teacher lists use the nested TeacherInfoEntity declared at the end of this class. Every accessor
 * is a plain get or set with no checks or derived values. Lists are stored and returned by
 * reference, so a caller that edits a returned list changes this entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import java.io.Serializable;
import java.util.List;

public class RepurchaseCourseEntity extends IntroductionItemBaseEntity {
    /**
     * chineseTeacher, counselor and foreignTeacher share the nested TeacherInfoEntity type. Each
     * can be null or empty independently of the others.
     */
    private List<RepurchaseCourseEntity.TeacherInfoEntity> chineseTeacher;
    /**
     * classId, courseId, gradeId and ruleId are Strings. promotionId, difficultyCode,
     * excTeacherCourse and subType are ints, and an int that is never set stays 0, so 0 cannot be
     * told apart from absent.
     */
    private String classId;
    private List<RepurchaseCourseEntity.TeacherInfoEntity> counselor;
    private String courseDate;
    private String courseId;
    private String courseName;
    private String courseRemainNumberDes;
    private String courseType;
    private int difficultyCode;
    private int excTeacherCourse;
    /**
     * Free-form String stored as given; this class does not parse it.
     */
    private String extra;
    private List<RepurchaseCourseEntity.TeacherInfoEntity> foreignTeacher;
    private String gradeId;
    /**
     * originalPrice and salePrice are both Strings. This class never compares them or computes a
     * discount from them.
     */
    private String originalPrice;
    private int promotionId;
    private String repurchaseDes;
    private String ruleId;
    private String salePrice;
    private String separation;
    private int subType;
    private boolean subjectId;
    private String subjectName;
    private String titleIcon;

    /**
     * Returns the stored list itself with no copy, so changes made through the result show up in
     * this entity.
     */
    public List<RepurchaseCourseEntity.TeacherInfoEntity> getChineseTeacher() {
        return chineseTeacher;
    }

    public void setChineseTeacher(List<RepurchaseCourseEntity.TeacherInfoEntity> chineseTeacher) {
        this.chineseTeacher = chineseTeacher;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<RepurchaseCourseEntity.TeacherInfoEntity> getCounselor() {
        return counselor;
    }

    public void setCounselor(List<RepurchaseCourseEntity.TeacherInfoEntity> counselor) {
        this.counselor = counselor;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseRemainNumberDes() {
        return courseRemainNumberDes;
    }

    public void setCourseRemainNumberDes(String courseRemainNumberDes) {
        this.courseRemainNumberDes = courseRemainNumberDes;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public int getDifficultyCode() {
        return difficultyCode;
    }

    public void setDifficultyCode(int difficultyCode) {
        this.difficultyCode = difficultyCode;
    }

    public int getExcTeacherCourse() {
        return excTeacherCourse;
    }

    public void setExcTeacherCourse(int excTeacherCourse) {
        this.excTeacherCourse = excTeacherCourse;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public List<RepurchaseCourseEntity.TeacherInfoEntity> getForeignTeacher() {
        return foreignTeacher;
    }

    public void setForeignTeacher(List<RepurchaseCourseEntity.TeacherInfoEntity> foreignTeacher) {
        this.foreignTeacher = foreignTeacher;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getRepurchaseDes() {
        return repurchaseDes;
    }

    public void setRepurchaseDes(String repurchaseDes) {
        this.repurchaseDes = repurchaseDes;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getSeparation() {
        return separation;
    }

    public void setSeparation(String separation) {
        this.separation = separation;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(boolean subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(String titleIcon) {
        this.titleIcon = titleIcon;
    }

    /**
     * Nested teacher record used by all three teacher lists. The qualified references in the
     * fields above point here, not to the imported TeacherInfoEntity of the same simple name.
     */
    public static class TeacherInfoEntity implements Serializable {
        /**
         * Holds several avatar Strings per teacher. It is null until set.
         */
        private List<String> avatars;
        private String id;
        private String name;
        /**
         * The int type and the typeName text are separate fields; nothing here keeps them
         * consistent with each other.
         */
        private int type;
        private String typeName;
    
        public List<String> getAvatars() {
            return avatars;
        }
    
        public void setAvatars(List<String> avatars) {
            this.avatars = avatars;
        }
    
        public String getId() {
            return id;
        }
    
        public void setId(String id) {
            this.id = id;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public int getType() {
            return type;
        }
    
        public void setType(int type) {
            this.type = type;
        }
    
        public String getTypeName() {
            return typeName;
        }
    
        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
