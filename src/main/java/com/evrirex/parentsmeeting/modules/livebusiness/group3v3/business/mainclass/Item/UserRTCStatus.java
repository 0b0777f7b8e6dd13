/*
 * Holds one participant's call state: device presence, local audio and video switches, remote
 * states, teacher mute codes, and prepared, joined and chosen flags. It also holds a
 * GroupHonorStudent and exposes its profile fields, with fallbacks when none is set. Item views
 * read and flip these values, and setting userAudioState or userVideoState also writes the value
 * to ShareDataManager under the two keys below. reset returns the per-call fields to their
 * defaults, and copy builds a new instance from another one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;

/**
 * @描述: UserRTCStatus相关信息
 */
public class UserRTCStatus {
    /**
     * Keys under which setUserAudioState and setUserVideoState write the latest value to shared
     * data.
     */
    public final static String GROUP3V3_RTC_LOCAL_CTRL_AUDIO = "group3v3_rtc_local_ctrl_audio";
    public final static String GROUP3V3_RTC_LOCAL_CTRL_VIDEO = "group3v3_rtc_local_ctrl_video";
    private GroupHonorStudent student;

    /**
     * isLinkMic is true only for 2; the default 0, or 1, gives false.
     */
    private int linkMic = 0; //2：已连麦


    public int getLinkMic()
    {
        return linkMic;
    }

   public boolean isLinkMic()
   {
       if(linkMic == 2)
       {
           return true;
       } else
       {
           return false;
       }
   }

    public void setLinkMic(int linkMic) {
        this.linkMic = linkMic;
    }
    /**
     * Both default to true until a caller reports otherwise, and reset restores true.
     */
    private boolean hasCamera = true;
    private boolean hasMic = true;

    private boolean enableVideo = true; //本地视频开关，true-开，false-关

    private boolean enableAudio = true; //本地语音开关，true-开，false-关

    private int userAudioState = -1; //远端用户的语音状态，-1，无，0：关，1开放


    private int userVideoState = -1; //远端用户的视频状态，-1，无，0：关，1开放


    /**
     * -1 means unset after construction or reset. Group3v3OtherItem treats 1 as a teacher mute.
     */
    private int teacherMuteAudio = -1;

    private int teacherMuteVideo = -1;

    /**
     * Group3v3OtherItem shows the video surface only when this flag and hasCamera are both true.
     */
    private boolean videoPrepared = false;

    private boolean audioPrepared = false;

    private boolean isJoined = false;

    private boolean choosed = false;

    private boolean isMonitor = false;

    private int volume = 100;

    private boolean isSyncStatus = false;

    private boolean isSpeak = false;

    public boolean isSpeak() {
        return isSpeak;
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    public boolean hasCamera() {
        return hasCamera;
    }

    /**
     * Returns true only if the value changed. For example, setHasCamera(false) on a true field
     * gives true, and repeating it gives false. setHasMic works the same way.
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

    public boolean setHasMic(boolean hasMic) {
        if (this.hasMic != hasMic) {
            this.hasMic = hasMic;
            return true;
        }
        return false;
    }

    public GroupHonorStudent getStudentInfo() {
        return student;
    }
    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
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

    /**
     * Profile reads delegate to student. With no student set, they return fixed defaults: false,
     * -1, 0 or empty text.
     */
    public boolean isRobot() {
        return student != null ? student.isRobot() : false;
    }

    public int getStuId() {
        return student != null ? student.getStuId() : -1;
    }

    public String getStuName() {
        return student != null ? student.getShowStuName() : "";
    }

    @Deprecated
    public String getEnName() {
        return student != null ? student.getEnName() : "";
    }

    public String getIconUrl() {
        return student != null ? student.getIconUrl() : "";
    }

    public int getGold() {
        return student != null ? student.getGold() : 0;
    }

    public int getEnergy() {
        return student != null ? student.getEnergy() : 0;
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

    public void setGroupHonorStudent(GroupHonorStudent student) {
        this.student = student;
    }

    /**
     * 获取语音状态
     * @return -1/0/1
     */
    public int getUserAudioState() {
        return userAudioState;
    }

    /**
     * Besides storing the value, this writes to shared data on every call, including calls made
     * from copy.
     */
    public void setUserAudioState(int userAudioState) {
        this.userAudioState = userAudioState;
        ShareDataManager.getInstance().put(GROUP3V3_RTC_LOCAL_CTRL_AUDIO, userAudioState, 1);
    }

    /**
     * 获取视频状态
     * @return -1/0/1
     */
    public int getUserVideoState() {
        return userVideoState;
    }

    public void setUserVideoState(int userVideoState) {
        this.userVideoState = userVideoState;
        ShareDataManager.getInstance().put(GROUP3V3_RTC_LOCAL_CTRL_VIDEO, userVideoState, 1);
    }

    public int getTeacherMuteAudio() {
        return teacherMuteAudio;
    }

    public void setTeacherMuteAudio(int muteAudio) {
        this.teacherMuteAudio = muteAudio;
    }
    public boolean isTeacherMuteAudio() {
        // True only for 0; the unset -1 and also 1 give false. isTeacherMuteVideo follows the same
        // rule.
        return teacherMuteAudio == 0;
    }

    public int getTeacherMuteVideo() {
        return teacherMuteVideo;
    }

    public void setTeacherMuteVideo(int muteVideo) {
        this.teacherMuteVideo = muteVideo;
    }
    public boolean isTeacherMuteVideo() {
        return teacherMuteVideo == 0;
    }

    @Override
    public String toString() {
        return "UserRTCStatus{" +
                "student=" + student +
                ", hasCamera=" + hasCamera +
                ", hasMic=" + hasMic +
                ", enableVideo=" + enableVideo +
                ", enableAudio=" + enableAudio +
                ", userAudioState=" + userAudioState +
                ", userVideoState=" + userVideoState +
                ", teacherMuteAudio=" + teacherMuteAudio +
                ", teacherMuteVideo=" + teacherMuteVideo +
                ", videoPrepared=" + videoPrepared +
                ", audioPrepared=" + audioPrepared +
                ", isJoined=" + isJoined +
                ", choosed=" + choosed +
                ", isMonitor=" + isMonitor +
                ", volume=" + volume +
                ", isSyncStatus=" + isSyncStatus +
                ", isSpeak=" + isSpeak +
                ", linkMic=" + linkMic +
                '}';
    }

    public boolean isSyncStatus() {
        return isSyncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        isSyncStatus = syncStatus;
    }

    /**
     * student, linkMic and isMonitor are left as they are.
     */
    public void reset() {
        hasCamera = true;
        hasMic = true;
        enableVideo = true; //本地视频开关，true-开，false-关
        enableAudio = true; //本地语音开关，true-开，false-关
        userAudioState = -1; //远端用户的语音状态，-1，无，0：关，1开放
        userVideoState = -1; //远端用户的视频状态，-1，无，0：关，1开放
        teacherMuteAudio = -1;

        teacherMuteVideo = -1;
        videoPrepared = false;
        audioPrepared = false;
        isJoined = false;
        choosed = false;
        isSyncStatus = false;
        volume = 100;
        isSpeak = false;
    }

    public enum AVStatusEnum {
        /**
         * 未设置
         */
        NO_SETTINGS,
        /**
         * 关闭
         */
        DISABLE,
        /**
         * 开启
         */
        ENABLE,
    }

    /**
     * The new instance shares the same student object. linkMic, isMonitor and volume are not
     * carried over, so volume stays at 100. The two state setters write to shared data during the
     * copy, and passing null throws NullPointerException.
     */
    public static UserRTCStatus copy(UserRTCStatus userRTCStatus) {
        UserRTCStatus userRTCStatusTemp = new UserRTCStatus();
        userRTCStatusTemp.setGroupHonorStudent(userRTCStatus.getStudentInfo());
        userRTCStatusTemp.setJoined(userRTCStatus.isJoined());
        userRTCStatusTemp.setEnableVideo(userRTCStatus.isEnableVideo());
        userRTCStatusTemp.setEnableAudio(userRTCStatus.isEnableAudio());
        userRTCStatusTemp.setUserVideoState(userRTCStatus.getUserVideoState());
        userRTCStatusTemp.setUserAudioState(userRTCStatus.getUserAudioState());
        userRTCStatusTemp.setChoosed(userRTCStatus.isChoosed());
        userRTCStatusTemp.setAudioPrepared(userRTCStatus.isAudioPrepared());
        userRTCStatusTemp.setVideoPrepared(userRTCStatus.isVideoPrepared());
        userRTCStatusTemp.setHasCamera(userRTCStatus.hasCamera());
        userRTCStatusTemp.setHasMic(userRTCStatus.hasMic());
        userRTCStatusTemp.setTeacherMuteAudio(userRTCStatus.getTeacherMuteAudio());
        userRTCStatusTemp.setTeacherMuteVideo(userRTCStatus.getTeacherMuteVideo());
        userRTCStatusTemp.setSyncStatus(userRTCStatus.isSyncStatus());
        userRTCStatusTemp.setSpeak(userRTCStatus.isSpeak());
        return userRTCStatusTemp;
    }
}
