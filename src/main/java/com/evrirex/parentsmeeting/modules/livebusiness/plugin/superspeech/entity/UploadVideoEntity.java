/*
 * Carries everything needed to submit a recorded speech video: interaction, plan, class and group
 * ids, the answer and score, the courseware and page ids, the local video path, an upload key, the
 * submit endpoint and exam parameters. Besides getters and setters, it implements Parcelable so it
 * can be passed between Android components. writeToParcel and the protected Parcel constructor
 * move all fields in one fixed order, and CREATOR rebuilds instances through that constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadVideoEntity implements Parcelable {

    /**
     * 互动Id
     */
    private String interactionId;

    /**
     * 计划id
     */
    private int planId;

    /**
     * 业务id
     */
    private int bizId;

    /**
     * 小组id
     */
    private int teamId;

    /**
     * 来源id
     */
    private int sourceId;

    /**
     * 班级id
     */
    private int classId;

    /**
     * 互动时长
     */
    private int answerTimeDuration;

    /**
     * 学员分组id
     */
    private int groupId;

    /**
     * 是否回放
     */
    private int isPlayback;

    /**
     * 分数
     */
    private int score;

    /**
     * 用户答案
     */
    private String userResult;

    /**
     * 课件包id
     */
    private int packageId;

    /**
     * 页ID
     */
    private String pageIds;

    /**
     * Kept as a String. The courseWareId parameter of SuperSpeechHttpManager.uploadSpeechShow is
     * also a String and is parsed to an int there, so a non-numeric value only fails at that
     * point.
     */
    private String courseWareId;

    /**
     * 视频上传本地url
     */
    private String videoLocalUrl;

    /**
     * 互动层视频上传对应key
     */
    private String uploadVideoSetKey;

    /**
     * 演讲-》提交文件上传最终接口
     */
    private String speechSubmitUrl;


    /**
     * 考试参数
     */
    private long stuCouId;
    /**
     * The exam-parameter Javadoc above covers stuCouId only. testId and grade are ints and are
     * parcelled as ints.
     */
    private int testId;
    private int grade;
    /**
     * scoreWeights and baseScore are kept and parcelled as raw strings; nothing in this class
     * parses them.
     */
    private String scoreWeights;
    private String baseScore;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(int answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Playback state is an int rather than a boolean, and it crosses the Parcel through
     * writeInt/readInt.
     */
    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUserResult() {
        return userResult;
    }

    public void setUserResult(String userResult) {
        this.userResult = userResult;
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

    public String getVideoLocalUrl() {
        return videoLocalUrl;
    }

    public void setVideoLocalUrl(String videoLocalUrl) {
        this.videoLocalUrl = videoLocalUrl;
    }

    public String getUploadVideoSetKey() {
        return uploadVideoSetKey;
    }

    public void setUploadVideoSetKey(String uploadVideoSetKey) {
        this.uploadVideoSetKey = uploadVideoSetKey;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getSpeechSubmitUrl() {
        return speechSubmitUrl;
    }

    public void setSpeechSubmitUrl(String speechSubmitUrl) {
        this.speechSubmitUrl = speechSubmitUrl;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getScoreWeights() {
        return scoreWeights;
    }

    public void setScoreWeights(String scoreWeights) {
        this.scoreWeights = scoreWeights;
    }

    public String getBaseScore() {
        return baseScore;
    }

    public void setBaseScore(String baseScore) {
        this.baseScore = baseScore;
    }

    /**
     * Builds an empty entity for filling through setters: int fields start at 0, stuCouId at 0L
     * and strings at null. This constructor is public, while the Parcel constructor is protected.
     */
    public UploadVideoEntity() {

    }

    /**
     * Writes all 22 fields in declaration order. The Parcel constructor must read them back in
     * exactly this order with matching types. If one read is out of place, every later field gets
     * the wrong bytes. A new field must go into both methods at the same position. flags is not
     * consulted. Null strings pass through writeString and come back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.interactionId);
        dest.writeInt(this.planId);
        dest.writeInt(this.bizId);
        dest.writeInt(this.teamId);
        dest.writeInt(this.sourceId);
        dest.writeInt(this.classId);
        dest.writeInt(this.answerTimeDuration);
        dest.writeInt(this.groupId);
        dest.writeInt(this.isPlayback);
        dest.writeInt(this.score);
        dest.writeString(this.userResult);
        dest.writeInt(this.packageId);
        dest.writeString(this.pageIds);
        dest.writeString(this.courseWareId);
        dest.writeString(this.videoLocalUrl);
        dest.writeString(this.uploadVideoSetKey);
        dest.writeString(this.speechSubmitUrl);
        // The only long field. It must pair with readLong in the constructor; writing it as an int
        // would shift every field that follows.
        dest.writeLong(this.stuCouId);
        dest.writeInt(this.testId);
        dest.writeInt(this.grade);
        dest.writeString(this.scoreWeights);
        dest.writeString(this.baseScore);
    }

    /**
     * Mirrors writeToParcel step by step. For example, the fourth read fills teamId because teamId
     * was the fourth value written.
     */
    protected UploadVideoEntity(Parcel in) {
        this.interactionId = in.readString();
        this.planId = in.readInt();
        this.bizId = in.readInt();
        this.teamId = in.readInt();
        this.sourceId = in.readInt();
        this.classId = in.readInt();
        this.answerTimeDuration = in.readInt();
        this.groupId = in.readInt();
        this.isPlayback = in.readInt();
        this.score = in.readInt();
        this.userResult = in.readString();
        this.packageId = in.readInt();
        this.pageIds = in.readString();
        this.courseWareId = in.readString();
        this.videoLocalUrl = in.readString();
        this.uploadVideoSetKey = in.readString();
        this.speechSubmitUrl = in.readString();
        this.stuCouId = in.readLong();
        this.testId = in.readInt();
        this.grade = in.readInt();
        this.scoreWeights = in.readString();
        this.baseScore = in.readString();
    }

    /**
     * Android finds this creator through the public static field named CREATOR, so its name and
     * modifiers must stay as they are. newArray returns an array of the requested size whose slots
     * are all null.
     */
    public static final Creator<UploadVideoEntity> CREATOR = new Creator<UploadVideoEntity>() {
        @Override
        public UploadVideoEntity createFromParcel(Parcel source) {
            return new UploadVideoEntity(source);
        }

        @Override
        public UploadVideoEntity[] newArray(int size) {
            return new UploadVideoEntity[size];
        }
    };

    /**
     * Lists every field, including the local video path and the submit URL, and wraps string
     * values in single quotes. A null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "UploadVideoEntity{" +
                "interactionId='" + interactionId + '\'' +
                ", planId=" + planId +
                ", bizId=" + bizId +
                ", teamId=" + teamId +
                ", sourceId=" + sourceId +
                ", classId=" + classId +
                ", answerTimeDuration=" + answerTimeDuration +
                ", groupId=" + groupId +
                ", isPlayback=" + isPlayback +
                ", score=" + score +
                ", userResult='" + userResult + '\'' +
                ", packageId=" + packageId +
                ", pageIds='" + pageIds + '\'' +
                ", courseWareId='" + courseWareId + '\'' +
                ", videoLocalUrl='" + videoLocalUrl + '\'' +
                ", uploadVideoSetKey='" + uploadVideoSetKey + '\'' +
                ", speechSubmitUrl='" + speechSubmitUrl + '\'' +
                ", stuCouId=" + stuCouId +
                ", testId=" + testId +
                ", grade=" + grade +
                ", scoreWeights='" + scoreWeights + '\'' +
                ", baseScore='" + baseScore + '\'' +
                '}';
    }

    /**
     * Returns 0 because only strings and numbers are written to the Parcel and no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
