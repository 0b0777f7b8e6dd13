/*
 * Gson model of one lesson's entry in the growth record, holding the lesson, the student's video,
 * scores, comments, explanation segments and like data. Most fields are read-only after parsing;
 * status, the thumb-up fields and selected have setters. getExplanationConvertData reuses
 * OratorPlanScore's conversion, and clone makes a shallow copy for callers that need a separate
 * object.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 成长档案里一讲的记录：讲次、我的视频、得分与评语。
 * status：1 已录制，2 未录制或已删除，3 任务未发布；aiReturn 见成长档案页的评分状态
 */
public class OratorOrationRecord implements Cloneable {
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("plan_name")
    private String planName;
    @SerializedName("plan_sort_name")
    private String planSortName;
    @SerializedName("task_id")
    private int taskId;
    @SerializedName("video_id")
    private int videoId;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("stu_name")
    private String stuName;
    @SerializedName("stu_img")
    private String stuImg;
    private int status;
    @SerializedName("ai_return")
    private int aiReturn;
    @SerializedName("score_tip")
    private String scoreTip;
    @SerializedName("total_score")
    private int totalScore;
    @SerializedName("plan_average_score")
    private float planAverageScore;
    private List<OrationDimensionScore> scores;
    @SerializedName("teacher_comment")
    private String teacherComment;
    @SerializedName("video_explanation")
    private List<OrationTextValue> videoExplanation;
    /**
     * Bound from thumbup and thumbup_num, without the underscore after thumb that OrationTask and
     * OrationVideo use.
     */
    private int thumbup;
    @SerializedName("thumbup_num")
    private int thumbupNum;
    private int selected;

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPlanSortName() {
        return planSortName;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStuName() {
        return stuName;
    }

    public String getStuImg() {
        return stuImg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAiReturn() {
        return aiReturn;
    }

    public String getScoreTip() {
        return scoreTip;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public float getPlanAverageScore() {
        return planAverageScore;
    }

    public List<OrationDimensionScore> getScores() {
        return scores;
    }

    public String getTeacherComment() {
        return teacherComment;
    }

    public List<OrationTextValue> getVideoExplanation() {
        return videoExplanation;
    }

    /**
     * 题目解析转成图文混排的显示数据，规则同讲次得分的解析
     */
    public List<MutuallyTextEntity> getExplanationConvertData() {
        // Builds a throwaway OratorPlanScore, gives it this record's explanation list and returns
        // its conversion, so each call converts again and a null list is passed through unchanged.
        OratorPlanScore planScore = new OratorPlanScore();
        planScore.setExplanation(videoExplanation);
        return planScore.getExplanationConvertData();
    }

    public int getThumbup() {
        return thumbup;
    }

    public void setThumbup(int thumbup) {
        this.thumbup = thumbup;
    }

    public int getThumbupNum() {
        return thumbupNum;
    }

    public void setThumbupNum(int thumbupNum) {
        this.thumbupNum = thumbupNum;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public OratorOrationRecord clone() {
        try {
            // super.clone copies field references, so the scores and videoExplanation lists are
            // shared with the copy; int fields and string references set later on one object do
            // not affect the other.
            return (OratorOrationRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice because the class implements Cloneable; wrapping the
            // exception in AssertionError keeps clone free of a checked exception.
            throw new AssertionError(e);
        }
    }
}
