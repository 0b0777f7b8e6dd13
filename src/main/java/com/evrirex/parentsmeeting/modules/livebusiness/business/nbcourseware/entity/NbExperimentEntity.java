/*
 * Carries the identifiers and settings of one experiment as a mutable bean. The drivers set
 * experiType, resourceId (live only), coursewareId, interactId, packageId, pageIds, liveId and
 * planSTime before handing the bean to NbCourseWareBll. They set none of the other fields, which
 * keep null, 0 or false until something sets them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbExperimentEntity {

    /**
     * The boolean accessors are named isLocal/setLocal and isPlayback/setPlayback, so JavaBeans
     * introspection sees properties named local and playback.
     */
    private boolean isLocal;
    private String pid;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * The live driver stores only the first id of a comma-separated resourceIds list. The playback
     * driver leaves it null.
     */
    private String resourceId;
    /**
     * The accessors are spelled getExperitype/setExperitype, so bean introspection names this
     * property experitype. NbConifg defines NB_EXPERITYPE_EXAM as 0 and NB_EXPERITYPE_FREE as 1.
     */
    private int experiType;
    private int packageId;
    /**
     * Kept as the raw string from the message, whether it holds one id or a list. Nothing here
     * splits it.
     */
    private String pageIds;
    private String interactId;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getExperitype() {
        return experiType;
    }

    public void setExperitype(int experiType) {
        this.experiType = experiType;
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

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public int getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(int coursewareId) {
        this.coursewareId = coursewareId;
    }

    private int coursewareId;

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    private int isAnswer;

    public String getExperimentName() {
        return experimentName;
    }

    public void setExperimentName(String experimentName) {
        this.experimentName = experimentName;
    }

    private String experimentName;


    private String nbToken;

    public String getNbToken() {
        return nbToken;
    }

    public void setNbToken(String nbToken) {
        this.nbToken = nbToken;
    }

    public String getExperimentUrl() {
        return experimentUrl;
    }

    public void setExperimentUrl(String experimentUrl) {
        this.experimentUrl = experimentUrl;
    }

    private String experimentUrl;

    public boolean isPlayback() {
        return isPlayback;
    }

    public void setPlayback(boolean playback) {
        isPlayback = playback;
    }

    private boolean isPlayback;

    public int getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
    }

    /**
     * experimentId, bizId and planId are ints that default to 0, so 0 cannot be told apart from
     * unset.
     */
    private int experimentId;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    private int bizId;


    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    private int planId;

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    private String resultUrl;
    private String gradeId;
    private String subjectId;
    /**
     * Both drivers fill liveId and planSTime from the live info's getId and getsTime.
     */
    private String liveId;
    private long planSTime;

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public long getPlanSTime() {
        return planSTime;
    }

    public void setPlanSTime(long planSTime) {
        this.planSTime = planSTime;
    }
}
