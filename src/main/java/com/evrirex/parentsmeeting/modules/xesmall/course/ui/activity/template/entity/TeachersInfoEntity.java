/*
 * Holds the teacher module: a title and a list of teacher entries. Each TeacherItemEntity carries
 * display data (image URL, name, title), a jump URL, a type and three click fields, all as
 * strings. Both classes are serializable beans with no checks, so a null list or field passes
 * through unchanged.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;

import java.io.Serializable;
import java.util.List;

public class TeachersInfoEntity extends TemplateEntity<Object> implements Serializable {
    /**
     * teacherInfoList stays null until set, so callers must check it before iterating.
     */
    private List<TeachersInfoEntity.TeacherItemEntity> teacherInfoList;
    private String title;

    public List<TeachersInfoEntity.TeacherItemEntity> getTeacherInfoList() {
        return teacherInfoList;
    }

    public void setTeacherInfoList(List<TeachersInfoEntity.TeacherItemEntity> teacherInfoList) {
        this.teacherInfoList = teacherInfoList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class TeacherItemEntity implements Serializable {
        /**
         * clickId, clickTeacherId and clickTeacherType are stored together for each teacher; this
         * class does not read them.
         */
        private String clickId;
        private String clickTeacherId;
        private String clickTeacherType;
        private String imgUrl;
        private String jumpUrl;
        private String name;
        private String title;
        /**
         * type is a string here, unlike the int type in CourseEvaluationEntity.Tag, so compare it
         * as text.
         */
        private String type;
    
        public String getClickId() {
            return clickId;
        }
    
        public void setClickId(String clickId) {
            this.clickId = clickId;
        }
    
        public String getClickTeacherId() {
            return clickTeacherId;
        }
    
        public void setClickTeacherId(String clickTeacherId) {
            this.clickTeacherId = clickTeacherId;
        }
    
        public String getClickTeacherType() {
            return clickTeacherType;
        }
    
        public void setClickTeacherType(String clickTeacherType) {
            this.clickTeacherType = clickTeacherType;
        }
    
        public String getImgUrl() {
            return imgUrl;
        }
    
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    
        public String getJumpUrl() {
            return jumpUrl;
        }
    
        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public String getType() {
            return type;
        }
    
        public void setType(String type) {
            this.type = type;
        }
    }
}
