/*
 * Plain data holder for one student's badge as returned by the badge search. LecturerBll builds it
 * from the badge object of that response and only checks whether it exists. Every field is
 * private, with a matching getter and setter and no validation, so unset strings read as null and
 * unset numbers as 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.entity;

public class StuBadgeEntity {
    //勋章id
    private String badgeId;
    //勋章名称
    private String badgeName;
    //勋章标题
    private String badgeTitle;
    //勋章图片地址
    private String badgeIcon;
    //勋章介绍文字描述
    private String badgeDesc;
    //勋章获得详情介绍文字描述
    private String badgeAwardDesc;
    //当前用户勋章等级
    private int badgeLevel;
    //勋章能达到的最大等级
    private int badgeMaxLevel;
    //达到下一级勋章需要数量
    private int badgeLevelUpCount;
    //当前用户勋章进度
    private int badgeExp;
    //当前用户勋章累计获得次数
    private int badgeCount;
    //获取勋章课程id
    private int receiveCourseID;
    //获取勋章计划课程id
    private int receivePlanID;
    //勋章类型
    private int badgeType;
    //最新一次获取勋章时间
    private int receiveTime;
    //获取途径
    private int receiveScene;
    //勋章获取途径详情
    private int receiveMode;

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getBadgeIcon() {
        return badgeIcon;
    }

    public void setBadgeIcon(String badgeIcon) {
        this.badgeIcon = badgeIcon;
    }

    public String getBadgeDesc() {
        return badgeDesc;
    }

    public void setBadgeDesc(String badgeDesc) {
        this.badgeDesc = badgeDesc;
    }

    public String getBadgeAwardDesc() {
        return badgeAwardDesc;
    }

    public void setBadgeAwardDesc(String badgeAwardDesc) {
        this.badgeAwardDesc = badgeAwardDesc;
    }

    /**
     * Level, max level, level-up count and experience are stored independently. Nothing here keeps
     * the level within the maximum or derives progress from them.
     */
    public int getBadgeLevel() {
        return badgeLevel;
    }

    public void setBadgeLevel(int badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    public int getBadgeMaxLevel() {
        return badgeMaxLevel;
    }

    public void setBadgeMaxLevel(int badgeMaxLevel) {
        this.badgeMaxLevel = badgeMaxLevel;
    }

    public int getBadgeLevelUpCount() {
        return badgeLevelUpCount;
    }

    public void setBadgeLevelUpCount(int badgeLevelUpCount) {
        this.badgeLevelUpCount = badgeLevelUpCount;
    }

    public int getBadgeExp() {
        return badgeExp;
    }

    public void setBadgeExp(int badgeExp) {
        this.badgeExp = badgeExp;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    public int getReceiveCourseID() {
        return receiveCourseID;
    }

    public void setReceiveCourseID(int receiveCourseID) {
        this.receiveCourseID = receiveCourseID;
    }

    public int getReceivePlanID() {
        return receivePlanID;
    }

    public void setReceivePlanID(int receivePlanID) {
        this.receivePlanID = receivePlanID;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    /**
     * Kept as an int like the other numeric fields; no conversion happens here.
     */
    public int getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(int receiveTime) {
        this.receiveTime = receiveTime;
    }

    public int getReceiveScene() {
        return receiveScene;
    }

    public void setReceiveScene(int receiveScene) {
        this.receiveScene = receiveScene;
    }

    public int getReceiveMode() {
        return receiveMode;
    }

    public void setReceiveMode(int receiveMode) {
        this.receiveMode = receiveMode;
    }
}
