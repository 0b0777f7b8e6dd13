/*
 * Describes one plan task for a student. Gson builds it from the JSON keys given in
 * @SerializedName, and it can be written to and read back from an Android Parcel. Gson fills every
 * field, including the nested task, submission score, tips, share, AI and certificate objects. A
 * Parcel carries only the fourteen String and int fields that writeToParcel writes. After a round
 * trip through a Parcel the nested objects are null and status falls back to its initializer, and
 * the Parcel constructor must read fields in the same order that writeToParcel writes them.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OrationPlanEntity implements Parcelable {

    private OrationCommentInfo commentInfo;
    private OrationSyncInfo syncInfo;
    public static final int NOT_SUBMITTED = 0;
    public static final int SUBMITTED = 1;
    @SerializedName("title")
    private String title;
    @SerializedName("stu_name")
    private String stuName;
    @SerializedName("stu_img")
    private String stuImg;
    @SerializedName("plan_sort")
    private int planSort;
    @SerializedName("plan_name")
    private String planName;
    @SerializedName("plan_sort_name")
    private String planSortName;
    @SerializedName("task_id")
    private int taskId;
    /**
     * hasSubmit is decoded and parceled as an int, but submitCount, isActive and isCanSubmit stay
     * Strings, so callers compare their values as text.
     */
    @SerializedName("has_submit")
    private int hasSubmit;
    @SerializedName("submit_count")
    private String submitCount;
    @SerializedName("task_info")
    private OrationTopic taskInfo;
    @SerializedName("submit_info")
    private OratorPlanScore submitInfo;
    @SerializedName("tips")
    private OrationRecordTip recordTip;
    @SerializedName("share")
    private OrationShare orationShare;
    @SerializedName("is_active")
    private String isActive;
    @SerializedName("is_can_submit")
    private String isCanSubmit;
    @SerializedName("no_can_submit_reason")
    private String noCanSubmitReason;
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("stu_id")
    private String stuId;
    @SerializedName("ai")
    private AIOralSpeechEval aiOralSpeechEval;
    @SerializedName("thump_up_certificate")
    private ThumpUpCertificate thumpUpCertificate;

    /**
     * No annotation, so Gson maps this field from the key status. Because a no-arg constructor
     * exists, Gson calls it, and the empty-string default survives when the key is absent. The
     * Parcel constructor also leaves status at this default.
     */
    private String status = "";

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsCanSubmit() {
        return isCanSubmit;
    }

    public void setIsCanSubmit(String isCanSubmit) {
        this.isCanSubmit = isCanSubmit;
    }

    public String getNoCanSubmitReason() {
        return noCanSubmitReason;
    }

    public void setNoCanSubmitReason(String noCanSubmitReason) {
        this.noCanSubmitReason = noCanSubmitReason;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public ThumpUpCertificate getThumpUpCertificate() {
        return thumpUpCertificate;
    }

    public void setThumpUpCertificate(ThumpUpCertificate thumpUpCertificate) {
        this.thumpUpCertificate = thumpUpCertificate;
    }

    public String getStuImg() {
        return stuImg;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }

    public OrationCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(OrationCommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public OrationSyncInfo getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(OrationSyncInfo syncInfo) {
        this.syncInfo = syncInfo;
    }

    public String getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(String submitCount) {
        this.submitCount = submitCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPlanSort() {
        return planSort;
    }

    public void setPlanSort(int planSort) {
        this.planSort = planSort;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanSortName() {
        return planSortName;
    }

    public void setPlanSortName(String planSortName) {
        this.planSortName = planSortName;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getHasSubmit() {
        return hasSubmit;
    }

    public void setHasSubmit(int hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    public OrationTopic getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(OrationTopic taskInfo) {
        this.taskInfo = taskInfo;
    }

    public OratorPlanScore getSubmitInfo() {
        return submitInfo;
    }

    public void setSubmitInfo(OratorPlanScore submitInfo) {
        this.submitInfo = submitInfo;
    }

    public OrationRecordTip getRecordTip() {
        return recordTip;
    }

    public void setRecordTip(OrationRecordTip recordTip) {
        this.recordTip = recordTip;
    }

    public OrationShare getOrationShare() {
        return orationShare;
    }

    public void setOrationShare(OrationShare orationShare) {
        this.orationShare = orationShare;
    }

    public AIOralSpeechEval getAiOralSpeechEval() {
        return aiOralSpeechEval;
    }

    public void setAiOralSpeechEval(AIOralSpeechEval aiOralSpeechEval) {
        this.aiOralSpeechEval = aiOralSpeechEval;
    }

    public OrationPlanEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three Strings, planSort, two
     * Strings, taskId and hasSubmit, then six Strings. Parcel values carry no names, so adding,
     * removing or reordering a field on one side but not the other shifts every later read onto
     * the wrong value.
     */
    protected OrationPlanEntity(Parcel in) {
        title = in.readString();
        stuName = in.readString();
        stuImg = in.readString();
        planSort = in.readInt();
        planName = in.readString();
        planSortName = in.readString();
        taskId = in.readInt();
        hasSubmit = in.readInt();
        submitCount = in.readString();
        isActive = in.readString();
        planId = in.readString();
        stuId = in.readString();
        isCanSubmit = in.readString();
        noCanSubmitReason = in.readString();
    }


    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fourteen values are written. The nested objects, commentInfo, syncInfo and
        // status are left out, so createFromParcel returns the objects as null and status as the
        // empty string.
        dest.writeString(title);
        dest.writeString(stuName);
        dest.writeString(stuImg);
        dest.writeInt(planSort);
        dest.writeString(planName);
        dest.writeString(planSortName);
        dest.writeInt(taskId);
        dest.writeInt(hasSubmit);
        dest.writeString(submitCount);
        dest.writeString(isActive);
        dest.writeString(planId);
        dest.writeString(stuId);
        dest.writeString(isCanSubmit);
        dest.writeString(noCanSubmitReason);
    }

    /**
     * Android needs this public static CREATOR field to rebuild instances. createFromParcel
     * delegates to the protected Parcel constructor, and newArray only allocates an array of the
     * given size whose slots are null.
     */
    public static final Parcelable.Creator<OrationPlanEntity> CREATOR = new Parcelable.Creator<OrationPlanEntity>() {
        @Override
        public OrationPlanEntity createFromParcel(Parcel in) {
            return new OrationPlanEntity(in);
        }

        @Override
        public OrationPlanEntity[] newArray(int size) {
            return new OrationPlanEntity[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
