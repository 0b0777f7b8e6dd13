/*
 * Carries what is needed to upload a recorded answer video and submit it: live-room and class ids,
 * timing and score, courseware ids, the local video path, the key returned by the upload and the
 * submit URL. It implements Parcelable so it can be passed between Android components.
 * writeToParcel flattens the fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The scoring settings travel as the raw
 * strings scoreWeights and baseScore. toString prints every field for logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传视频时需要传递的数据模型
 */
public class UploadVideoEntity implements Parcelable {
    private String interactionId;
    private int planId;
    private int bizId;
    private int teamId;
    private int sourceId;
    private int classId;
    private int answerTimeDuration;
    private int groupId;
    /**
     * isPlayback is an int flag, not a boolean, so it is written and read with writeInt and
     * readInt like the ids around it.
     */
    private int isPlayback;
    private int score;
    private String userResult;
    private int packageId;
    private String pageIds;
    private String courseWareId;
    private String videoLocalUrl;//本地路径
    //上传成功返回的key需要保存
    private String uploadVideoSetKey;
    private String speechSubmitUrl;
    /**
     * stuCouId is the only long field; it must be written with writeLong and read with readLong,
     * or every field after it in the parcel shifts.
     */
    private long stuCouId;
    private int testId;
    private int grade;//grade年级id
    /**
     * Held as raw strings and never parsed here, so this class does not check their format.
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
     * The public no-argument constructor leaves ints at 0 and strings null; callers fill the
     * entity through the setters before parcelling it.
     */
    public UploadVideoEntity() {
    }

    /**
     * Returns 0 because the entity holds no file descriptors, only strings and numbers.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. The Parcel constructor reads values by position, so
     * adding, removing or reordering a field means making the same change at the same position
     * there. Null strings are allowed, since writeString accepts null and readString gives it
     * back.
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
        dest.writeLong(this.stuCouId);
        dest.writeInt(this.testId);
        dest.writeInt(this.grade);
        dest.writeString(this.scoreWeights);
        dest.writeString(this.baseScore);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. For example, interactionId
     * comes first as a string, then nine ints from planId to score, then userResult; reading one
     * int too few would misalign every later read.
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
     * CREATOR is the static field the Parcelable framework looks up to rebuild instances;
     * createFromParcel hands off to the protected constructor above.
     */
    public static final Creator<UploadVideoEntity> CREATOR = new Creator<UploadVideoEntity>() {
        @Override
        public UploadVideoEntity createFromParcel(Parcel source) {
            return new UploadVideoEntity(source);
        }

        // Used by the framework when unparcelling arrays; the array it returns is filled with
        // nulls.
        @Override
        public UploadVideoEntity[] newArray(int size) {
            return new UploadVideoEntity[size];
        }
    };

    /**
     * Lists every field and quotes the string ones, so a null string prints as
     * videoLocalUrl='null'. The local path and upload key appear in the output, so anything that
     * logs this string records them.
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
}
