/*
 * A plain bean with getter and setter pairs: three share fields, the study day and word counts,
 * and the answered QuestionEntity list. The list has no default, so it is null until set. Its
 * getter returns the stored list itself, so changes made through it alter this entity.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;

import java.util.List;

/**
 * 单词测试结果页的数据（本地缓存）：分享信息、学习天数与单词数、作答的题目
 */
public class EnglishWordResultEntity {
    private String shareUrl;
    private String shareTitle;
    private String shareDescribe;
    /**
     * The day and word counts are strings, so any display or arithmetic must parse them and handle
     * null.
     */
    private String studyDays;
    private String studyWordNum;
    private List<QuestionEntity> questionEntityList;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public void setShareDescribe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
    }

    public String getStudyDays() {
        return studyDays;
    }

    public void setStudyDays(String studyDays) {
        this.studyDays = studyDays;
    }

    public String getStudyWordNum() {
        return studyWordNum;
    }

    public void setStudyWordNum(String studyWordNum) {
        this.studyWordNum = studyWordNum;
    }

    public List<QuestionEntity> getQuestionEntityList() {
        return questionEntityList;
    }

    public void setQuestionEntityList(List<QuestionEntity> questionEntityList) {
        this.questionEntityList = questionEntityList;
    }
}
