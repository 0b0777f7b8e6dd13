/*
 * Plain mutable holder for one received badge: its id, display texts, icon, level, experience,
 * count, type, receive time, scene, mode, new-receive flag and display order. No setter checks or
 * derives anything; each stores its argument as given, so numbers default to 0 and strings to null
 * until set. isNewReceive is protected rather than private, and getBadgeType and getIsNewReceive
 * can be overridden, as BadgeRewardsEntity does to pin both to 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * context： 奖章接收实体
 */
public class BadgeReceiveEntity {

    //奖章id
    private int badgeId;
    //奖章名称
    private String badgeName;
    //奖章title
    private String badgeTitle;
    //奖章图片
    private String badgeIcon;
    //奖章等级
    private int badgeLevel;
    //奖章经验
    private int badgeExp;
    //累计获得次数
    private int badgeCount;
    //奖章类型
    private int badgeType;
    //奖章领取时间
    private long receiveTime;
    //奖章领取场景
    private int receiveScene;
    //奖章领取方式
    private int receiveMode;
    //奖章是否是新接收
    protected int isNewReceive;

    //奖章展示顺序
    private int showIndex;

    /**
     * BadgeView turns this id into a string and compares it with "1001", "1002" and "1003" to pick
     * the badge picture; any other id keeps the animation's own image.
     */
    public int getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(int badgeId) {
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

    public int getBadgeLevel() {
        return badgeLevel;
    }

    public void setBadgeLevel(int badgeLevel) {
        this.badgeLevel = badgeLevel;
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

    /**
     * Subclasses may override this getter, so callers can get a value other than the one last
     * passed to setBadgeType; BadgeRewardsEntity always returns 1 here.
     */
    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    /**
     * receiveTime is the only long field; every other number is an int, and the code fixes no unit
     * for it.
     */
    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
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

    /**
     * Like getBadgeType, this can be overridden; on a BadgeRewardsEntity it returns 1 whatever
     * setIsNewReceive stored.
     */
    public int getIsNewReceive() {
        return isNewReceive;
    }

    public void setIsNewReceive(int isNewReceive) {
        this.isNewReceive = isNewReceive;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so a BadgeRewardsEntity
        // prints its stored badgeType and isNewReceive, not the fixed 1 its getters return; unset
        // strings print as 'null' inside quotes.
        return "BadgeReceiveEntity{" +
                "badgeId=" + badgeId +
                ", badgeName='" + badgeName + '\'' +
                ", badgeTitle='" + badgeTitle + '\'' +
                ", badgeIcon='" + badgeIcon + '\'' +
                ", badgeLevel=" + badgeLevel +
                ", badgeExp=" + badgeExp +
                ", badgeCount=" + badgeCount +
                ", badgeType=" + badgeType +
                ", receiveTime=" + receiveTime +
                ", receiveScene=" + receiveScene +
                ", receiveMode=" + receiveMode +
                ", isNewReceive=" + isNewReceive +
                ", showIndex=" + showIndex +
                '}';
    }
}
