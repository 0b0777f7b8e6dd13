/*
 * Wraps an EnterConfig behind getters that forward to it, and swaps a null config for an empty one
 * so callers can read without null checks on the wrapper itself. Values read from that empty
 * config are null or 0, except isFinishCourse, which is true. getIrcRoomsJson is the one method
 * that transforms data: it turns the room list into a JSON array string.
 */
package com.evrirex.base.live.framework.http.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class EnterConfigProxy {
    private EnterConfig enterConfig;
    private boolean isPlayback;

    /**
     * The config reference is stored as given, so later setter calls on the original EnterConfig
     * show through this proxy.
     */
    public EnterConfigProxy(EnterConfig enterConfig, boolean isPlayBack) {
        this.isPlayback = isPlayBack;
        if (enterConfig == null) {
            this.enterConfig = new EnterConfig();
        } else {
            this.enterConfig = enterConfig;
        }
    }

    public String getAppId() {
        return enterConfig.getAppId();
    }

    public String getAppKey() {
        return enterConfig.getAppKey();
    }

    public String getStuIrcId() {
        return enterConfig.getStuIrcId();
    }

    public String getStuPlaybackIrcId() {
        return enterConfig.getStuPlaybackIrcId();
    }

    public List<String> getIrcRooms() {
        return enterConfig.getIrcRooms();
    }

    /**
     * Exposed under a different name from the EnterConfig getter it forwards to
     * (getIrcPublicRoom).
     */
    public String getPublicIrcRoom() {
        return enterConfig.getIrcPublicRoom();
    }

    public String getTutorIsRtc() {
        return enterConfig.getTutorIsRtc();
    }

    public String getBeforeClassFileId() {
        return enterConfig.getBeforeClassFileId();
    }

    public String getAfterClassFileId() {
        return enterConfig.getAfterClassFileId();
    }

    public String getFileId() {
        return enterConfig.getFileId();
    }

    public int getProtocol() {
        return enterConfig.getProtocol();
    }

    public String getMainTeacherVideo() {
        return enterConfig.getMainTeacherVideo();
    }

    public String getCounselorTeacherVideo() {
        return enterConfig.getCounselorTeacherVideo();
    }

    public String getMainTeacherVideoSD() {
        return enterConfig.getMainTeacherVideoSD();
    }

    public String getCounselorTeacherVideoSD() {
        return enterConfig.getCounselorTeacherVideoSD();
    }

    public int getSkinType() {
        return enterConfig.getSkinType();
    }

    public int getIrcSwitch() {
        return enterConfig.getIrcSwitch();
    }

    public String getFollowType() {
        return enterConfig.getFollowType();
    }

    public int getVideoContentMode() {
        return enterConfig.getVideoContentMode();
    }

    public UrlConfig getUrlConfig() {
        return enterConfig.getUrlConfig();
    }

    public Reseeding getReseeding() {
        return enterConfig.getReseeding();
    }


    public String getVideoFile() {
        return enterConfig.getVideoFile();
    }

    /**
     * Returns the config's own ArrayList, so it can be null and is not a defensive copy.
     */
    public ArrayList<String> getVideoPath() {
        return enterConfig.getVideoPath();
    }

    public EnterXeslide getXeslide() {
        return enterConfig.getXeslide();
    }

    public String getWaterMark() {
        return enterConfig.getWaterMark();
    }

    public String getDuration() {
        return enterConfig.getDuration();
    }

    public String getIrcNick() {
        return enterConfig.getIrcNick();
    }

    /**
     * Serializes the rooms with org.json, so a list holding a and b becomes the text ["a","b"]. A
     * null or empty list yields the empty string rather than "[]", so callers must treat "" as no
     * rooms. getIrcRooms is re-read for each check, which only returns the stored field each time.
     */
    public String getIrcRoomsJson() {
        if (getIrcRooms() != null && getIrcRooms().size() >= 1) {
            JSONArray jsonArray = new JSONArray(getIrcRooms());
            return jsonArray.toString();
        } else {
            return "";
        }
    }

    public int getIrcUseKV() {
        return enterConfig.getIrcUseKV();
    }

    public int getPlayProgress() {
        return enterConfig.getPlayProgress();
    }

    public boolean isFinishCourse() {
        return enterConfig.isFinishCourse();
    }

    public long getLeftTime() {
        return enterConfig.getLeftTime();
    }

    public long getUnlockedTime() {
        return enterConfig.getUnlockedTime();
    }

    public int getStrategyType() {
        return enterConfig.getStrategyType();
    }
}
