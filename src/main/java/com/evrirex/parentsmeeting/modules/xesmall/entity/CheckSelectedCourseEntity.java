/*
 * Carries the reply of a selected-course check: a course and class id pair held as one string, and
 * an optional pop-up described by CoursePopUp. Both types are plain Serializable holders with
 * getters and setters and no logic. The meaning of the pop-up's int content and type codes lies
 * with the code that reads them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class CheckSelectedCourseEntity implements Serializable {
    private String courseClassIdPair;
    /**
     * Stays null until it is set, so callers must check it before reading the pop-up's fields.
     */
    private CheckSelectedCourseEntity.CoursePopUp coursePopUp;

    public String getCourseClassIdPair() {
        return courseClassIdPair;
    }

    public void setCourseClassIdPair(String courseClassIdPair) {
        this.courseClassIdPair = courseClassIdPair;
    }

    public CheckSelectedCourseEntity.CoursePopUp getCoursePopUp() {
        return coursePopUp;
    }

    public void setCoursePopUp(CheckSelectedCourseEntity.CoursePopUp coursePopUp) {
        this.coursePopUp = coursePopUp;
    }

    /**
     * Pop-up text plus two int codes. Note that content is an int here, while description and
     * title are strings.
     */
    public static class CoursePopUp implements Serializable {
        private int content;
        private String description;
        private String title;
        private int type;
    
        public int getContent() {
            return content;
        }
    
        public void setContent(int content) {
            this.content = content;
        }
    
        public String getDescription() {
            return description;
        }
    
        public void setDescription(String description) {
            this.description = description;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public int getType() {
            return type;
        }
    
        public void setType(int type) {
            this.type = type;
        }
    }
}
