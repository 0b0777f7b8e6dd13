/*
 * A plain holder with a getter and setter for each of its three string fields. No value is
 * checked, so any field may be null or empty.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 一条批改的老师语音
 */
public class CorrectTeacherVoiceEntity {
    private String correctInfoId;
    private String teacherVoiceUrl;
    private String teacherName;

    public String getCorrectInfoId() {
        return correctInfoId;
    }

    public void setCorrectInfoId(String correctInfoId) {
        this.correctInfoId = correctInfoId;
    }

    public String getTeacherVoiceUrl() {
        return teacherVoiceUrl;
    }

    /**
     * The URL is stored as given, without being checked or resolved here.
     */
    public void setTeacherVoiceUrl(String teacherVoiceUrl) {
        this.teacherVoiceUrl = teacherVoiceUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
