/*
 * Plain data holder for a student name, an avatar, a gold count, tip settings, a publish flag and
 * lists of SummaryDatas and HonorTitles. Each field has a getter and setter, and the lists stay
 * null until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

import java.util.List;

public class ClassStatisticsEntity {

    private String stuName;
    private String stuAvatar;
    private int goldNum;
    /**
     * Stored as an int, while the publish flag below is a boolean.
     */
    private int isShowTip;
    private boolean isPublishClassSummary;
    private String showTip;
    private List<SummaryDatas> summaryDatas;
    private List<HonorTitles> honorTitles;

    public String getStuName() {
        return stuName;
    }

    public String getStuAvatar() {
        return stuAvatar;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public int getIsShowTip() {
        return isShowTip;
    }

    /**
     * Returns the same field as isPublishClassSummary below; either getter gives the same result.
     */
    public boolean getIsPublishClassSummary() {
        return isPublishClassSummary;
    }

    public String getShowTip() {
        return showTip;
    }

    public List<SummaryDatas> getSummaryDatas() {
        return summaryDatas;
    }

    public List<HonorTitles> getHonorTitles() {
        return honorTitles;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    public void setIsShowTip(int isShowTip) {
        this.isShowTip = isShowTip;
    }

    public boolean isPublishClassSummary() {
        return isPublishClassSummary;
    }

    /**
     * Named without the "Is" prefix used by setIsShowTip, but it writes the field that both
     * getters return.
     */
    public void setPublishClassSummary(boolean publishClassSummary) {
        isPublishClassSummary = publishClassSummary;
    }

    public void setShowTip(String showTip) {
        this.showTip = showTip;
    }

    public void setSummaryDatas(List<SummaryDatas> summaryDatas) {
        this.summaryDatas = summaryDatas;
    }

    public void setHonorTitles(List<HonorTitles> honorTitles) {
        this.honorTitles = honorTitles;
    }
}
