/*
 * Holds four display strings (sign-in time, online time, test rate and rank) exactly as given,
 * with no parsing or formatting, and each is null until set.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 旁听时学生的学习情况：签到时间、在线时长、答题正确率、排名（都是显示用的文字）
 */
public class StudyInfo {
    private String signTime;
    private String onlineTime;
    /**
     * Kept as text, so no arithmetic is done on the rate here.
     */
    private String testRate;
    private String myRank;

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getTestRate() {
        return testRate;
    }

    public void setTestRate(String testRate) {
        this.testRate = testRate;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }
}
