/*
 * Holds an exam-diploma comment as String fields with setters; the title, student name, comments,
 * level, message, exam time and image are all plain text.
 */
package com.evrirex.contentcommon.comment.entity;

/**
 * An exam-diploma comment: title, student, comments, level, message, exam time and image.
 */
public class ExaminationDiplomaInfo {
    public String title;
    public String stuName;
    public String comments;
    /**
     * The level is text here, unlike the int level in LevelListBean.
     */
    public String level;
    public String message;
    /**
     * The exam time is kept as text, unlike the long createTime of a comment.
     */
    public String examTime;
    public String image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
