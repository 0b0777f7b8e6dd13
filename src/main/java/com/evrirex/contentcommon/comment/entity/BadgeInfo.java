/*
 * Holds a user's badge as public fields with setters and no getters, so code reads the fields
 * directly.
 */
package com.evrirex.contentcommon.comment.entity;

/**
 * A commenting user's badge; the unHold fields tell of a badge just earned.
 */
public class BadgeInfo {
    /**
     * badgeId, url, icon and location describe the badge the user shows.
     */
    public int badgeId;
    public String url;
    public String icon;
    public int location;
    /**
     * These three fields are separate from the shown badge and describe the newly earned one, as
     * its class comment says.
     */
    public int unHoldId;
    public String unHoldIcon;
    public String unHoldNotice;

    public void setBadgeId(int badgeId) {
        this.badgeId = badgeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setUnHoldId(int unHoldId) {
        this.unHoldId = unHoldId;
    }

    public void setUnHoldIcon(String unHoldIcon) {
        this.unHoldIcon = unHoldIcon;
    }

    public void setUnHoldNotice(String unHoldNotice) {
        this.unHoldNotice = unHoldNotice;
    }
}
