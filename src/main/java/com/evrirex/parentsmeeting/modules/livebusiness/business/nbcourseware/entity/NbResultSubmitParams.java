/*
 * Collects the fields for submitting one experiment result as a mutable bean: the experiment ids,
 * the student id, the answer duration, the result string, and whether the submission was forced.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbResultSubmitParams {
    private int bizId;
    private int planId;
    /**
     * interactionId and courseWareId follow the NbExperimentInfoParams naming, not
     * NbExperimentEntity's interactId and coursewareId.
     */
    private String interactionId;
    private int sourceId;
    private int stuId;
    /**
     * A long whose unit this class does not fix, so callers must agree on it.
     */
    private long answerTimeDuration;
    private String userResult;
    /**
     * Only 0 and 1 have a described meaning. The setter accepts any int without checking.
     */
    private int isForce; //0 答卷提交 1，强制提交
    private int courseWareId;
    private int packageId;
    private String pageIds;



    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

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

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getUserResult() {
        return userResult;
    }

    public void setUserResult(String userResult) {
        this.userResult = userResult;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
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

    /**
     * The pageIds field is exposed through the singular getPageId/setPageId, so bean introspection
     * names the property pageId while the field stays pageIds.
     */
    public String getPageId() {
        return pageIds;
    }

    public void setPageId(String pageId) {
        this.pageIds = pageId;
    }

    public long getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(long answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }
}
