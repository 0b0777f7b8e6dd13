/*
 * Mutable holder for one badge's id, its type, its class and a red-dot value, each a plain int
 * with a getter and setter; nothing checks the values, so fields never set read as 0.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

public class BadgeRedEntity {
    private int badgeId;

    private int badgeType;

    private int classId;

    /**
     * Kept as an int rather than a boolean, and this class gives no meaning to any particular
     * value.
     */
    private int hasRedDot;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(int badgeId) {
        this.badgeId = badgeId;
    }

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public int getHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(int hasRedDot) {
        this.hasRedDot = hasRedDot;
    }
}
