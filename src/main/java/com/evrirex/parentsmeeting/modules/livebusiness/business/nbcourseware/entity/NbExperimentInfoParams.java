/*
 * Groups the ids that identify an experiment's courseware as a mutable bean with plain accessors.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbExperimentInfoParams {
    private int bizId;
    private int planId;
    /**
     * Named interactionId and courseWareId here, where NbExperimentEntity uses interactId and
     * coursewareId, so copying between the two must map the names by hand.
     */
    private String interactionId;
    private int courseWareId;
    private int packageId;
    /**
     * Held as a single string, not a list.
     */
    private String pageIds;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }
}
