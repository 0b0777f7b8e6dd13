/*
 * Holds one mark, either a teacher's or the user's own, as plain fields with getters and setters.
 * It turns its offset into an hh:mm:ss label on demand, and that label is built once and cached in
 * formatTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.entitiy;

import android.text.TextUtils;

/**
 * 老师打点和个人打点的实体类
 */

public class MarkItemEntity {
    private String id; //id
    private int bizId; //bizId
    private int planId; //planId
    private long videoTime; //videoTime
    private long offset; //offset
    private String image; //image
    private String formatTime;
    /**
     * Boxed, so it is null until setTeacherMark is called.
     */
    private Boolean TeacherMark;

    public Boolean getTeacherMark() {
        return TeacherMark;
    }

    public void setTeacherMark(Boolean teacherMark) {
        TeacherMark = teacherMark;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getOffset() {
        return offset;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The cached label is rebuilt only while it is empty, so a setOffset after the first call does
     * not change the result.
     */
    public String getFormatTimeOffset() {
        if (TextUtils.isEmpty(formatTime)) {
            formatTime = generateTime(offset);
        }
        return formatTime;
    }

    /**
     * Treats time as seconds, and hours do not wrap. For example, 3725 gives 01:02:05 and 90000
     * gives 25:00:00.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) time;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);

    }


}
