/*
 * Holds the configuration a client receives for entering a live or playback class: app
 * credentials, IRC identities and rooms, teacher video streams, file ids, URL settings and
 * playback progress. Every field is private and has a plain getter and setter. No method validates
 * or converts a value, so nulls and zeros pass through unchanged. The @SerializedName mapping on
 * urlConfig shows that Gson fills the class, reading each other field from a JSON key equal to its
 * name. EnterConfigProxy wraps an instance and exposes a getter-only subset of these values.
 */
package com.evrirex.base.live.framework.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnterConfig {
    private String appId;
    private String appKey;
    private String counselorIrcId;
    private String counselorPlaybackIrcId;
    private String stuIrcId;
    private String stuPlaybackIrcId;
    private String ircNick;
    /**
     * ircRooms is declared as a List while videoPath is an ArrayList; both getters hand back the
     * stored list itself, so a caller that adds or removes entries changes this config.
     */
    private List<String> ircRooms;
    private String ircPublicRoom;
    /**
     * videoContentMode, ircUseKV, skinType, ircSwitch and protocol are raw ints from the payload;
     * a key missing from the JSON leaves them at 0.
     */
    private int videoContentMode;
    /**
     * Kept as the text the payload sent, not a number; nothing in this class parses it, and it is
     * null when the key is absent.
     */
    private String duration;
    private String waterMark;
    private int ircUseKV;
    /**
     * reseeding, xeslide and urlConfig are nested objects that stay null when their keys are
     * missing, so code reaching into them needs a null check.
     */
    private Reseeding reseeding;
    private String mainTeacherVideo;
    private String counselorTeacherVideo;
    private String mainTeacherVideoSD;
    private String counselorTeacherVideoSD;
    private String videoFile;//视频文件
    private ArrayList<String> videoPath;//课中视频
    private int skinType;
    private int ircSwitch;
    private String followType;
    /**
     * Kept as text rather than a boolean; no method here converts it.
     */
    private String tutorIsRtc;
    private String beforeClassFileId;
    private String afterClassFileId;
    private String fileId;
    private int protocol;
    private EnterXeslide xeslide;
    /**
     * Gson reads this field from the JSON key "urls" instead of "urlConfig"; renaming the Java
     * field keeps the key, but removing the annotation would change it.
     */
    @SerializedName("urls")
    private UrlConfig urlConfig;
    private String teacherIrcId;
    /**
     * unlockedTime and leftTime are longs whose unit this class does not fix; both default to 0
     * when absent.
     */
    private long unlockedTime;
    private long leftTime;
    private int playProgress;//回放观看进度
    /**
     * Initialized to true, so when the payload omits the key, Gson builds the object through the
     * implicit no-arg constructor and the course counts as finished. An EnterConfig created with
     * new also starts at true.
     */
    private boolean isFinishCourse = true;
    private int strategyType;//视频策略

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIrcNick() {
        return ircNick;
    }

    public void setIrcNick(String ircNick) {
        this.ircNick = ircNick;
    }

    public int getIrcUseKV() {
        return ircUseKV;
    }

    public void setIrcUseKV(int ircUseKV) {
        this.ircUseKV = ircUseKV;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * Returns the stored ArrayList, not a copy; changes made through it are visible to every later
     * reader, including EnterConfigProxy.getVideoPath.
     */
    public ArrayList<String> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(ArrayList<String> videoPath) {
        this.videoPath = videoPath;
    }

    public EnterXeslide getXeslide() {
        return xeslide;
    }

    public void setXeslide(EnterXeslide xeslide) {
        this.xeslide = xeslide;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getStuIrcId() {
        return stuIrcId;
    }

    public void setStuIrcId(String stuIrcId) {
        this.stuIrcId = stuIrcId;
    }

    public String getStuPlaybackIrcId() {
        return stuPlaybackIrcId;
    }

    public void setStuPlaybackIrcId(String stuPlaybackIrcId) {
        this.stuPlaybackIrcId = stuPlaybackIrcId;
    }

    public List<String> getIrcRooms() {
        return ircRooms;
    }

    public void setIrcRooms(List<String> ircRooms) {
        this.ircRooms = ircRooms;
    }

    public String getIrcPublicRoom() {
        return ircPublicRoom;
    }

    public void setIrcPublicRoom(String ircPublicRoom) {
        this.ircPublicRoom = ircPublicRoom;
    }

    public String getTutorIsRtc() {
        return tutorIsRtc;
    }

    public void setTutorIsRtc(String tutorIsRtc) {
        this.tutorIsRtc = tutorIsRtc;
    }

    public String getBeforeClassFileId() {
        return beforeClassFileId;
    }

    public void setBeforeClassFileId(String beforeClassFileId) {
        this.beforeClassFileId = beforeClassFileId;
    }

    public String getAfterClassFileId() {
        return afterClassFileId;
    }

    public void setAfterClassFileId(String afterClassFileId) {
        this.afterClassFileId = afterClassFileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getVideoContentMode() {
        return videoContentMode;
    }

    public void setVideoContentMode(int videoContentMode) {
        this.videoContentMode = videoContentMode;
    }

    public Reseeding getReseeding() {
        return reseeding;
    }

    public void setReseeding(Reseeding reseeding) {
        this.reseeding = reseeding;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public void setUrlConfig(UrlConfig urlConfig) {
        this.urlConfig = urlConfig;
    }

    public String getMainTeacherVideo() {
        return mainTeacherVideo;
    }

    public void setMainTeacherVideo(String mainTeacherVideo) {
        this.mainTeacherVideo = mainTeacherVideo;
    }

    public String getCounselorTeacherVideo() {
        return counselorTeacherVideo;
    }

    public void setCounselorTeacherVideo(String counselorTeacherVideo) {
        this.counselorTeacherVideo = counselorTeacherVideo;
    }

    public String getMainTeacherVideoSD() {
        return mainTeacherVideoSD;
    }

    public void setMainTeacherVideoSD(String mainTeacherVideoSD) {
        this.mainTeacherVideoSD = mainTeacherVideoSD;
    }

    public String getCounselorTeacherVideoSD() {
        return counselorTeacherVideoSD;
    }

    public void setCounselorTeacherVideoSD(String counselorTeacherVideoSD) {
        this.counselorTeacherVideoSD = counselorTeacherVideoSD;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public int getIrcSwitch() {
        return ircSwitch;
    }

    public void setIrcSwitch(int ircSwitch) {
        this.ircSwitch = ircSwitch;
    }

    public String getFollowType() {
        return followType;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public String getTeacherIrcId() {
        return teacherIrcId;
    }

    public void setTeacherIrcId(String teacherIrcId) {
        this.teacherIrcId = teacherIrcId;
    }

    public String getCounselorIrcId() {
        return counselorIrcId;
    }

    public void setCounselorIrcId(String counselorIrcId) {
        this.counselorIrcId = counselorIrcId;
    }

    public String getCounselorPlaybackIrcId() {
        return counselorPlaybackIrcId;
    }

    public void setCounselorPlaybackIrcId(String counselorPlaybackIrcId) {
        this.counselorPlaybackIrcId = counselorPlaybackIrcId;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    /**
     * The getter keeps the is prefix and the setter drops it (setFinishCourse), so the JSON key
     * Gson matches is the field name isFinishCourse, not finishCourse.
     */
    public boolean isFinishCourse() {
        return isFinishCourse;
    }

    public void setFinishCourse(boolean finishCourse) {
        isFinishCourse = finishCourse;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public long getUnlockedTime() {
        return unlockedTime;
    }

    public void setUnlockedTime(long unlockedTime) {
        this.unlockedTime = unlockedTime;
    }

    public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    @Override
    public String toString() {
        // Builds a debug string from a subset of the fields: waterMark, duration, videoFile,
        // videoPath, ircPublicRoom, ircUseKV, xeslide, teacherIrcId, unlockedTime, leftTime,
        // playProgress and isFinishCourse are not printed. Null fields print as "null". The rooms
        // list, reseeding and urlConfig are printed through their own toString.
        return "EnterConfig{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", counselorIrcId='" + counselorIrcId + '\'' +
                ", counselorPlaybackIrcId='" + counselorPlaybackIrcId + '\'' +
                ", stuIrcId='" + stuIrcId + '\'' +
                ", stuPlaybackIrcId='" + stuPlaybackIrcId + '\'' +
                ", ircNick=" + ircNick + '\'' +
                ", ircRooms=" + ircRooms + '\'' +
                ", videoContentMode=" + videoContentMode + '\'' +
                ", reseeding=" + reseeding + '\'' +
                ", mainTeacherVideo='" + mainTeacherVideo + '\'' +
                ", counselorTeacherVideo='" + counselorTeacherVideo + '\'' +
                ", mainTeacherVideoSD='" + mainTeacherVideoSD + '\'' +
                ", courselorTeacherVideoSD='" + counselorTeacherVideoSD + '\'' +
                ", skinType=" + skinType + '\'' +
                ", ircSwitch=" + ircSwitch + '\'' +
                ", followType='" + followType + '\'' +
                ", tutorIsRtc='" + tutorIsRtc + '\'' +
                ", beforeClassFileId='" + beforeClassFileId + '\'' +
                ", afterClassFileId='" + afterClassFileId + '\'' +
                ", strategyType='" + strategyType + '\'' +
                ", fileId='" + fileId + '\'' +
                ", protocol=" + protocol + '\'' +
                ", urlConfig=" + urlConfig +
                '}';
    }
}
