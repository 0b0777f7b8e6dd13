/*
 * Plain data holder for one badge's settings: an id, display name, title, icon, a numeric type and
 * three timing values stored as strings. It has no logic beyond getters, setters and a toString
 * that prints every field, so any parsing or checking of the timing strings is left to the code
 * that reads it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

/**
 * business　徽章配置内容 update data 返回
 */
public class BadgeConfig {
    private String badgeId;
    private String badgeName;
    private String badgeTitle;
    private String badgeIcon;
    /**
     * The values defined for this in BadgeConstant are 1 for a task badge and 2 for an achievement
     * badge; an unset field stays 0, which matches neither.
     */
    private int badgeType;

    /**
     * The three timing values are kept as raw strings with no parsing or format check here, so
     * null or non-numeric text passes through unchanged to readers.
     */
    private String receiveMaxDelayTime;//最大延迟接受时间
    private String receiveBeforOverTime;//上课之前到下课之后【您已经获得XX徽章】
    private String receiveMaxTime;//上课后徽章获得超多【课堂已经进行12分钟，您已经获得XX徽章】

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

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public String getReceiveMaxDelayTime() {
        return receiveMaxDelayTime;
    }

    public void setReceiveMaxDelayTime(String receiveMaxDelayTime) {
        this.receiveMaxDelayTime = receiveMaxDelayTime;
    }

    public String getReceiveBeforOverTime() {
        return receiveBeforOverTime;
    }

    public void setReceiveBeforOverTime(String receiveBeforOverTime) {
        this.receiveBeforOverTime = receiveBeforOverTime;
    }

    public String getReceiveMaxTime() {
        return receiveMaxTime;
    }

    public void setReceiveMaxTime(String receiveMaxTime) {
        this.receiveMaxTime = receiveMaxTime;
    }

    @Override
    public String toString() {
        // Prints all eight fields; an unset string field appears as the text null and an unset
        // badgeType as 0.
        return "BadgeConfig{" +
                "badgeId='" + badgeId + '\'' +
                ", badgeName='" + badgeName + '\'' +
                ", badgeTitle='" + badgeTitle + '\'' +
                ", badgeIcon='" + badgeIcon + '\'' +
                ", badgeType=" + badgeType +
                ", receiveMaxDelayTime='" + receiveMaxDelayTime + '\'' +
                ", receiveBeforOverTime='" + receiveBeforOverTime + '\'' +
                ", receiveMaxTime='" + receiveMaxTime + '\'' +
                '}';
    }
}
