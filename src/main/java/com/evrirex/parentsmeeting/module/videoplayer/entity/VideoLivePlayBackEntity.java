/*
 * Carries what a live-replay screen needs: course, chapter, section and live ids, the video path
 * and keys, the interactive questions, big-class teacher and URL data, and server progress and tip
 * values. It is Parcelable, but the parcel form is plain Java serialization of the whole object.
 * Most fields have plain getters and setters. The big-class group is written only through
 * setBigLiveInfo, setUrls and setSubject, which each set several fields at once. Time values
 * differ in unit: nowTime, playProgress and interval are seconds, offset is milliseconds.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 直播回放的播放信息
 */
public class VideoLivePlayBackEntity implements java.io.Serializable, Parcelable {

    /**
     * 放进 Bundle 时整个对象按 Serializable 写入
     */
    public static final Creator<VideoLivePlayBackEntity> CREATOR = new Creator<VideoLivePlayBackEntity>() {
        // Reads back what writeToParcel wrote. Java deserialization builds a new instance, so a
        // parcel round trip gives a copy, not the sender's object. If the parcel holds another
        // Serializable at this position, the cast throws ClassCastException.
        @Override
        public VideoLivePlayBackEntity createFromParcel(Parcel source) {
            return (VideoLivePlayBackEntity) source.readSerializable();
        }

        @Override
        public VideoLivePlayBackEntity[] newArray(int size) {
            return new VideoLivePlayBackEntity[size];
        }
    };

    /**
     * 0, since nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one Serializable value and ignores flags. Every field, and
        // every element of the question lists, must therefore be serializable or writing fails.
        dest.writeSerializable(this);
    }

    private String chapterId;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }
    private String classId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
    private String classId1;

    public String getClassId1() {
        return classId1;
    }

    public void setClassId1(String classId1) {
        this.classId1 = classId1;
    }
    private String courseId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    private String courseName;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }
    private String edustage;

    public String getEdustage() {
        return edustage;
    }

    public void setEdustage(String edustage) {
        this.edustage = edustage;
    }
    private String fileId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
    private String getInfoStr;

    public String getGetInfoStr() {
        return getInfoStr;
    }

    public void setGetInfoStr(String getInfoStr) {
        this.getInfoStr = getInfoStr;
    }
    private String liveId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
    /**
     * Starts as an empty list while tempLstVideoQuestion starts null. Both setters store the
     * caller's list itself, not a copy.
     */
    private List<VideoQuestionEntity> lstVideoQuestion = new java.util.ArrayList<>();

    public List<VideoQuestionEntity> getLstVideoQuestion() {
        return lstVideoQuestion;
    }

    public void setLstVideoQuestion(List<VideoQuestionEntity> lstVideoQuestion) {
        this.lstVideoQuestion = lstVideoQuestion;
    }
    private boolean mul;

    /**
     * Boolean getter named get rather than is; false until setMul is called.
     */
    public boolean getMul() {
        return mul;
    }

    public void setMul(boolean mul) {
        this.mul = mul;
    }
    private int pattern;

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
    private String playVideoId;

    public String getPlayVideoId() {
        return playVideoId;
    }

    public void setPlayVideoId(String playVideoId) {
        this.playVideoId = playVideoId;
    }
    private String playVideoName;

    public String getPlayVideoName() {
        return playVideoName;
    }

    public void setPlayVideoName(String playVideoName) {
        this.playVideoName = playVideoName;
    }
    private String sectionId;

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
    private String sectionName;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
    private String stuCoulId;

    public String getStuCoulId() {
        return stuCoulId;
    }

    public void setStuCoulId(String stuCoulId) {
        this.stuCoulId = stuCoulId;
    }
    private String stuCourseId;

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }
    private String teamId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
    private String videoCacheKey;

    public String getVideoCacheKey() {
        return videoCacheKey;
    }

    public void setVideoCacheKey(String videoCacheKey) {
        this.videoCacheKey = videoCacheKey;
    }
    private String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
    private long videoPlayedTime;

    public long getVideoPlayedTime() {
        return videoPlayedTime;
    }

    public void setVideoPlayedTime(long videoPlayedTime) {
        this.videoPlayedTime = videoPlayedTime;
    }
    private String videoShowName;

    public String getVideoShowName() {
        return videoShowName;
    }

    public void setVideoShowName(String videoShowName) {
        this.videoShowName = videoShowName;
    }
    private int videoType;

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
    private String visitTimeKey;

    public String getVisitTimeKey() {
        return visitTimeKey;
    }

    public void setVisitTimeKey(String visitTimeKey) {
        this.visitTimeKey = visitTimeKey;
    }
    private String xeslide;

    public String getXeslide() {
        return xeslide;
    }

    public void setXeslide(String xeslide) {
        this.xeslide = xeslide;
    }
    private int vCourseSendPlayVideoTime;

    public int getvCourseSendPlayVideoTime() {
        return vCourseSendPlayVideoTime;
    }

    public void setvCourseSendPlayVideoTime(int vCourseSendPlayVideoTime) {
        this.vCourseSendPlayVideoTime = vCourseSendPlayVideoTime;
    }
    private int vLivePlayBackType;

    public int getvLivePlayBackType() {
        return vLivePlayBackType;
    }

    public void setvLivePlayBackType(int vLivePlayBackType) {
        this.vLivePlayBackType = vLivePlayBackType;
    }
    private int skinType;
    private int protocol;
    private String liveTypeId;

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    /** 大班回放：进入接口的老师、时间、地址和聊天室 */
    private String mainTeacherId;

    public String getMainTeacherId() {
        return mainTeacherId;
    }

    /**
     * teacherId has no setter of its own. setBigLiveInfo copies the main teacher's id into it, so
     * the two match after that call and are both null before it.
     */
    private String teacherId;

    public String getTeacherId() {
        return teacherId;
    }

    private String mainTeacherName;

    public String getMainTeacherName() {
        return mainTeacherName;
    }

    private String mainTeacherImg;

    public String getMainTeacherImg() {
        return mainTeacherImg;
    }

    private String tutorTeacherId;

    public String getTutorTeacherId() {
        return tutorTeacherId;
    }

    private String tutorTeacherName;

    public String getTutorTeacherName() {
        return tutorTeacherName;
    }

    private String tutorTeacherImg;

    public String getTutorTeacherImg() {
        return tutorTeacherImg;
    }

    /**
     * This class has only a getter for streamTimes, so for objects built through these methods it
     * stays 0.
     */
    private int streamTimes;

    public int getStreamTimes() {
        return streamTimes;
    }

    private long sTime;

    public long getsTime() {
        return sTime;
    }

    private long eTime;

    public long geteTime() {
        return eTime;
    }

    /**
     * False by default. setBigLiveInfo is the only method here that sets it, and nothing here sets
     * it back to false.
     */
    private boolean bigLive;

    public boolean isBigLive() {
        return bigLive;
    }

    /** 进入接口的原样数据，回放的运营 H5 页面拿去初始化 */
    private String transmissionData;

    public String getTransmissionData() {
        return transmissionData;
    }

    public void setTransmissionData(String transmissionData) {
        this.transmissionData = transmissionData;
    }

    /**
     * Written together with getMetadataUrl, getChatRecordUrl and ircRoomsJson in one setUrls call;
     * there are no single-field setters.
     */
    private String initModuleUrl;

    public String getInitModuleUrl() {
        return initModuleUrl;
    }

    private String getChatRecordUrl;

    public String getGetChatRecordUrl() {
        return getChatRecordUrl;
    }

    private String getMetadataUrl;

    public String getGetMetadataUrl() {
        return getMetadataUrl;
    }

    private String ircRoomsJson;

    public String getIrcRoomsJson() {
        return ircRoomsJson;
    }

    /**
     * Set only together with gradId, through setSubject.
     */
    private String subjectId;

    public String getSubjectId() {
        return subjectId;
    }

    private String gradId;

    public String getGradId() {
        return gradId;
    }

    /** The replay's creator (the teacher a student may follow), copied into LiveGetInfo by LiveBackFollowDriver. */
    private int creatorId;

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    /** 课前、课后视频和分享的提示语 */
    private String beforeClassFileId;

    /**
     * beforeClassFileId, afterClassFileId and gentlyNotice have only getters in this class, so for
     * objects built through these methods they read null.
     */
    public String getBeforeClassFileId() {
        return beforeClassFileId;
    }

    private String afterClassFileId;

    public String getAfterClassFileId() {
        return afterClassFileId;
    }

    private String gentlyNotice;

    public String getGentlyNotice() {
        return gentlyNotice;
    }

    /** 大班回放进入接口的老师、时间、地址和聊天室 */
    public void setBigLiveInfo(String mainTeacherId, String mainTeacherName, String mainTeacherImg, String tutorTeacherId,
                               String tutorTeacherName, String tutorTeacherImg, long sTime, long eTime) {
        this.mainTeacherId = mainTeacherId;
        // Mirrors the main teacher so code reading getTeacherId sees the same id as
        // getMainTeacherId.
        this.teacherId = mainTeacherId;
        this.mainTeacherName = mainTeacherName;
        this.mainTeacherImg = mainTeacherImg;
        this.tutorTeacherId = tutorTeacherId;
        this.tutorTeacherName = tutorTeacherName;
        this.tutorTeacherImg = tutorTeacherImg;
        this.sTime = sTime;
        this.eTime = eTime;
        // Setting the big-class data is what marks the object as a big-class replay.
        this.bigLive = true;
    }

    /**
     * Overwrites all four values at once, so passing null for one clears it even when only the
     * others are meant to change.
     */
    public void setUrls(String initModuleUrl, String getMetadataUrl, String getChatRecordUrl, String ircRoomsJson) {
        this.initModuleUrl = initModuleUrl;
        this.getMetadataUrl = getMetadataUrl;
        this.getChatRecordUrl = getChatRecordUrl;
        this.ircRoomsJson = ircRoomsJson;
    }

    /**
     * Overwrites both values; a null argument clears that field.
     */
    public void setSubject(String subjectId, String gradId) {
        this.subjectId = subjectId;
        this.gradId = gradId;
    }

    /** 进入接口已解析完 */
    private boolean initCmp;

    public boolean isInitCmp() {
        return initCmp;
    }

    public void setInitCmp(boolean initCmp) {
        this.initCmp = initCmp;
    }

    /** 服务器的当前时间（秒） */
    private long nowTime;

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    /** 起播位置（毫秒），0 为用记下的位置 */
    private long offset;

    /**
     * Milliseconds, unlike playProgress, which is seconds: a saved progress of 90 corresponds to
     * an offset of 90000.
     */
    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** 老师辅导模式时收起的题目，回到主讲时放回 */
    private List<VideoQuestionEntity> tempLstVideoQuestion;

    /**
     * Null until set. It holds a swapped-out question list while lstVideoQuestion holds the one in
     * use, so moving lists back and forth means passing references between the two setters.
     */
    public List<VideoQuestionEntity> getTempLstVideoQuestion() {
        return tempLstVideoQuestion;
    }

    public void setTempLstVideoQuestion(List<VideoQuestionEntity> tempLstVideoQuestion) {
        this.tempLstVideoQuestion = tempLstVideoQuestion;
    }

    /** 课已结束 */
    private boolean finishCourse;

    /**
     * Plain flag; nothing in this class reads it to change other fields.
     */
    public boolean isFinishCourse() {
        return finishCourse;
    }

    public void setFinishCourse(boolean finishCourse) {
        this.finishCourse = finishCourse;
    }

    /** 开始播放时的提示，显示一次 */
    private String backTip;

    public String getBackTip() {
        return backTip;
    }

    public void setBackTip(String backTip) {
        this.backTip = backTip;
    }

    /** 提示显示多久（秒） */
    private long interval;

    /**
     * Seconds, the same unit as nowTime and playProgress, so it adds to them directly; a tip with
     * interval 5 shown at server time 1000 ends at 1005.
     */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** 服务器记下的观看进度（秒） */
    private long playProgress;

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    private String chapterName;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /** 赠送的小节 */
    private boolean isAdditional;

    /**
     * Plain flag stored apart from VideoChapterEntity's additional-chapter flag; nothing in this
     * class links the two.
     */
    public boolean isAdditional() {
        return isAdditional;
    }

    public void setIsAdditional(boolean isAdditional) {
        this.isAdditional = isAdditional;
    }
}
