/*
 * Holds one correction record decoded by Gson, mapping seven snake_case JSON keys onto String
 * fields through @SerializedName, with plain getters and setters and no logic of its own.
 * OratorPlanScore reaches it through its correctInfo field, so this object is filled when that
 * score object is deserialized.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

public class CorrectInfo {
    /**
     * Every field here is a String, including ones whose keys suggest a score or a display switch.
     * A numeric or switch-like value from the JSON therefore has to be compared as text or parsed
     * by whoever reads it.
     */
    @SerializedName("teacher_id")
    private String teacherId;
    @SerializedName("teacher_img_url")
    private String teacherImageUrl;
    @SerializedName("correct_url")
    private String correctUrl;
    @SerializedName("show")
    private String show;
    @SerializedName("correct_tips")
    private String correctTips;
    @SerializedName("reject_reason")
    private String rejectReason;
    @SerializedName("avg_score")
    private String avgScore;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherImageUrl() {
        return teacherImageUrl;
    }

    public void setTeacherImageUrl(String teacherImageUrl) {
        this.teacherImageUrl = teacherImageUrl;
    }

    public String getCorrectUrl() {
        return correctUrl;
    }

    public void setCorrectUrl(String correctUrl) {
        this.correctUrl = correctUrl;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getCorrectTips() {
        return correctTips;
    }

    public void setCorrectTips(String correctTips) {
        this.correctTips = correctTips;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }
}
