/*
 * Serializable record of one grading pass on a question, carrying a grading id, the graded image
 * URLs, the student's voice URL and a list of teacher voice segments. Getters and setters only
 * read and write the fields. The voice list starts out empty, so a reader can iterate it without a
 * null check until a caller replaces it.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一道题的一次批改：批改后的图片（逗号分隔）、老师语音、学生语音
 */
public class HomeWorkCorrectInfoEntity implements Serializable {
    private String corectInfoId;
    private String imgUrl;
    private String studentVoiceUrl;
    /**
     * Starts as an empty ArrayList, so getMultipleVoiceUrl returns null only if
     * setMultipleVoiceUrl was called with null.
     */
    private List<HomeWorkCorrectInfoVoiceEntity> multipleVoiceUrl = new ArrayList<>();

    public String getCorectInfoId() {
        return corectInfoId;
    }

    public void setCorectInfoId(String corectInfoId) {
        this.corectInfoId = corectInfoId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStudentVoiceUrl() {
        return studentVoiceUrl;
    }

    public void setStudentVoiceUrl(String studentVoiceUrl) {
        this.studentVoiceUrl = studentVoiceUrl;
    }

    public List<HomeWorkCorrectInfoVoiceEntity> getMultipleVoiceUrl() {
        return multipleVoiceUrl;
    }

    public void setMultipleVoiceUrl(List<HomeWorkCorrectInfoVoiceEntity> multipleVoiceUrl) {
        this.multipleVoiceUrl = multipleVoiceUrl;
    }
}
