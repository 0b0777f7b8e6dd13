/*
 * Mutable record of one student's RTC state: device availability, audio, video and sticker state
 * codes, teacher mute codes, readiness flags, join and stage flags, volume and speaking flags.
 * StatusCenter creates instances through the no-argument constructor followed by setStuId, and
 * keeps one per id so callers share it. Integer states start at -1, meaning not set. reset and
 * copy cover most fields but leave some out, as noted on each.
 */
package com.evrirex.base.live.rtc.core.user;

public class UserRTCStatus {

    /**
     * Stays -1 until StatusCenter sets it; isRobot checks for 0, so the default is not a robot.
     */
    private int stuId = -1;
    private boolean hasCamera = true;
    private boolean hasMic = true;
    private int userAudioState = -1;
    private int userVideoState = -1;
    private int userStickerState = -1;
    //老师静音和禁开摄像头
    protected int teacherMuteAudio = -1;
    /**
     * Like teacherMuteAudio above, protected so subclasses can reach it directly; -1 means the
     * teacher has made no decision yet.
     */
    protected int teacherMuteVideo = -1;
    private boolean videoPrepared = false; //视频状态是否准备好
    private boolean audioPrepared = false; //音频状态是否准备好
    private boolean isJoined = false;//用户已经加入频道
    private boolean choosed = false;//老师挑选学生上台
    private boolean isMonitor = false;
    /**
     * Starts at 100; the setter accepts any int without a range check.
     */
    private int volume = 100;
    private boolean isSyncStatus = false; // 是否同步过音频状态
    private boolean isReadySpeak = false; // 是否准备开麦发言
    private boolean isSpeak = false; // 是否在麦上发言
    private boolean isNextSpeak = false; // 是否属第2麦上

    public boolean isNextSpeak() {
        return isNextSpeak;
    }

    public void setNextSpeak(boolean nextSpeak) {
        isNextSpeak = nextSpeak;
    }

    public boolean isSpeak() {
        return isSpeak;
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    public boolean isReadySpeak() {
        return isReadySpeak;
    }

    public void setReadySpeak(boolean readySpeak) {
        isReadySpeak = readySpeak;
    }

    public boolean hasCamera() {
        return hasCamera;
    }

    /**
     * Returns true only when the value actually changes, e.g. starting from true,
     * setHasCamera(false) returns true and a second setHasCamera(false) returns false, so callers
     * can react only to real changes.
     */
    public boolean setHasCamera(boolean hasCamera) {
        if (this.hasCamera != hasCamera) {
            this.hasCamera = hasCamera;
            return true;
        }
        return false;
    }

    public boolean hasMic() {
        return hasMic;
    }

    /**
     * Same change-reporting contract as setHasCamera.
     */
    public boolean setHasMic(boolean hasMic) {
        if (this.hasMic != hasMic) {
            this.hasMic = hasMic;
            return true;
        }
        return false;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isVideoPrepared() {
        return videoPrepared;
    }

    public void setVideoPrepared(boolean videoPrepared) {
        this.videoPrepared = videoPrepared;
    }

    public boolean isAudioPrepared() {
        return audioPrepared;
    }

    public void setAudioPrepared(boolean audioPrepared) {
        this.audioPrepared = audioPrepared;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean isRobot() {
        return stuId == 0;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public boolean isMonitor() {
        return isMonitor;
    }

    public void setMonitor(boolean monitor) {
        isMonitor = monitor;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public int getUserAudioState() {
        return userAudioState;
    }

    public void setUserAudioState(int userAudioState) {
        this.userAudioState = userAudioState;
    }

    public int getUserStickerState() {
        return userStickerState;
    }

    public void setUserStickerState(int userStickerState) {
        this.userStickerState = userStickerState;
    }

    public int getUserVideoState() {
        return userVideoState;
    }

    public void setUserVideoState(int userVideoState) {
        this.userVideoState = userVideoState;
    }

    public int getTeacherMuteAudio() {
        return teacherMuteAudio;
    }

    public void setTeacherMuteAudio(int teacherMuteAudio) {
        this.teacherMuteAudio = teacherMuteAudio;
    }

    /** true: the teacher lets the student speak (1), false: muted by the teacher (0) */
    public void setTeacherMuteAudio(boolean enableByTeacher) {
        this.teacherMuteAudio = enableByTeacher ? 1 : 0;
    }

    public int getTeacherMuteVideo() {
        return teacherMuteVideo;
    }

    public void setTeacherMuteVideo(int teacherMuteVideo) {
        this.teacherMuteVideo = teacherMuteVideo;
    }

    /** true: the teacher lets the student's video show (1), false: closed by the teacher (0) */
    public void setTeacherMuteVideo(boolean enableByTeacher) {
        this.teacherMuteVideo = enableByTeacher ? 1 : 0;
    }

    @Override
    public String toString() {
        // userStickerState and isReadySpeak are not part of this text.
        return "UserRTCStatus{" + "stuId=" + stuId + ", hasCamera=" + hasCamera + ", hasMic=" + hasMic + ", userAudioState=" + userAudioState + ", userVideoState=" + userVideoState + ", teacherMuteAudio=" + teacherMuteAudio + ", teacherMuteVideo=" + teacherMuteVideo + ", videoPrepared=" + videoPrepared + ", audioPrepared=" + audioPrepared + ", isJoined=" + isJoined + ", choosed=" + choosed + ", isMonitor=" + isMonitor + ", volume=" + volume + ", isSyncStatus=" + isSyncStatus + ", isSpeak=" + isSpeak + ", isNextSpeak=" + isNextSpeak + '}';
    }

    public boolean isSyncStatus() {
        return isSyncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        isSyncStatus = syncStatus;
    }

    /**
     * Restores the initial values of every field except stuId, isMonitor, isReadySpeak and
     * userStickerState, which keep their current values, so a reset status still belongs to the
     * same student.
     */
    public void reset() {
        hasCamera = true;
        hasMic = true;
        userAudioState = -1;
        userVideoState = -1;
        teacherMuteAudio = -1;
        teacherMuteVideo = -1;
        videoPrepared = false; //视频状态是否准备好
        audioPrepared = false; //音频状态是否准备好
        isJoined = false;//用户已经加入频道
        choosed = false;//老师挑选学生上台
        isSyncStatus = false;
        volume = 100;//音量
        isSpeak = false;// 是否发言
        isNextSpeak = false;//是否属第2麦上
    }


    /**
     * Builds a plain UserRTCStatus even from a subclass, so subclass-only fields are not carried
     * over. stuId, volume, isMonitor, isReadySpeak and userStickerState are not copied and keep
     * their defaults of -1, 100, false, false and -1. A null argument throws NullPointerException
     * at the first getter.
     */
    public static UserRTCStatus copy(UserRTCStatus userRtc) {
        UserRTCStatus info = new UserRTCStatus();
        info.setJoined(userRtc.isJoined());
        info.setUserVideoState(userRtc.getUserVideoState());
        info.setUserAudioState(userRtc.getUserAudioState());
        info.setChoosed(userRtc.isChoosed());
        info.setAudioPrepared(userRtc.isAudioPrepared());
        info.setVideoPrepared(userRtc.isVideoPrepared());
        info.setHasCamera(userRtc.hasCamera());
        info.setHasMic(userRtc.hasMic());
        info.setTeacherMuteAudio(userRtc.getTeacherMuteAudio());
        info.setTeacherMuteVideo(userRtc.getTeacherMuteVideo());
        info.setSyncStatus(userRtc.isSyncStatus());
        info.setSpeak(userRtc.isSpeak());
        info.setNextSpeak(userRtc.isNextSpeak());
        return info;
    }
}
