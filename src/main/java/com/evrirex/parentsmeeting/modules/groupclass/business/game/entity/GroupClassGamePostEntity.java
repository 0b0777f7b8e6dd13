/*
 * Mutable request body for the courseware, replay and scene game calls; GroupClassGameHttpManager
 * hands an instance directly to sendJsonPost. Callers fill it through the setters before sending.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.game.entity;

public class GroupClassGamePostEntity {
    /**
     * Starts at 3 and has no getter or setter, so every instance carries the same bizId as the
     * class report request.
     */
    private int bizId = 3;
    private int planId;
    private String interactionId;
    private int courseWareId;
    /**
     * The page and point ids are each held as one string, not as a list, so callers must format
     * several ids into it themselves.
     */
    private String pageIds;
    private String pointIds;
    /**
     * Kept as an int rather than a boolean, so any value the caller sets passes through unchanged.
     */
    private int isPlayback;
    private int playMode;
    private int packageId;

    public GroupClassGamePostEntity() {
    }

    public int getPlanId() {
        return this.planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getInteractionId() {
        return this.interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getCourseWareId() {
        return this.courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return this.packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return this.pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getPointIds() {
        return this.pointIds;
    }

    public void setPointIds(String pointIds) {
        this.pointIds = pointIds;
    }

    public int getIsPlayback() {
        return this.isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getPlayMode() {
        return this.playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }
}
