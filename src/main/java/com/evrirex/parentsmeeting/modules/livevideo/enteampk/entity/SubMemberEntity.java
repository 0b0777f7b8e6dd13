/*
 * Plain data holder for one group member, read by SubGroupEntity when it looks for the partner.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity;

/**
 * 小组里的一个成员
 */
public class SubMemberEntity {
    /**
     * stuId is an int here, while AnswerResultEntity keeps student ids as strings, so comparing
     * across the two needs a conversion.
     */
    private int stuId;
    private String name;
    private String englishName;
    private String iconUrl;
    /**
     * Marks the local student, and getTeamStuId skips members with it set. If no member has it
     * set, the first member in the list is returned as the partner.
     */
    private boolean isMy;
    private int gender;
    private String nickName;
    /** 组内座位序号 */
    private int index;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isMy() {
        return isMy;
    }

    public void setMy(boolean my) {
        isMy = my;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
