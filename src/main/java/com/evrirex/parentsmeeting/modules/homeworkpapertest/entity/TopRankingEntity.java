/*
 * Serializable record of one student in a class ranking: position, name, avatar, score and commit
 * time, each read and written through plain getters and setters.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 班级排行的一名学生
 */
public class TopRankingEntity implements java.io.Serializable {
    /**
     * The 1-based or 0-based position is as received; the field name is used as it stands
     * throughout the accessors.
     */
    private int rankingPositon;
    private String stuName;
    private String stuHeadimg;
    /**
     * Score is held as text, not a number, so sorting or arithmetic needs parsing first.
     */
    private String score;
    private String commitTime;

    public int getRankingPositon() {
        return rankingPositon;
    }

    public void setRankingPositon(int rankingPositon) {
        this.rankingPositon = rankingPositon;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuHeadimg() {
        return stuHeadimg;
    }

    public void setStuHeadimg(String stuHeadimg) {
        this.stuHeadimg = stuHeadimg;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }
}
