/*
 * Gson target for the task-page response, read-only once parsed. It carries the task id,
 * best-result status, follow-read counts and time, listening time, calendar tip and check-in
 * dates. A nested object holds two ints saying whether the listening and follow-read entries show.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 英语晨读任务页：任务、听力与跟读的完成情况、打卡日历
 */
public class EnglishReadListEntity {
    private String taskId;
    /** 1：已有最佳成绩 */
    private int status;
    private int totalRepeat;
    private String planName;
    private String unitName;
    /** 听力时长（秒） */
    private String listeningTime;
    private String repeatTime;
    private String calendarTip;
    /** 打卡的日期，yyyy-M-d */
    private List<String> calendarList;
    /**
     * The JSON key followReadTask maps to this field; without the annotation Gson would look for a
     * key named mFollowReadTaskEntity.
     */
    @SerializedName("followReadTask")
    private FollowReadTaskEntity mFollowReadTaskEntity;

    public String getTaskId() {
        return taskId;
    }

    /**
     * An absent key leaves 0, which is not the value 1 that marks an existing best result.
     */
    public int getStatus() {
        return status;
    }

    public int getTotalRepeat() {
        return totalRepeat;
    }

    public String getPlanName() {
        return planName;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getListeningTime() {
        return listeningTime;
    }

    public String getRepeatTime() {
        return repeatTime;
    }

    public String getCalendarTip() {
        return calendarTip;
    }

    /**
     * Gson leaves a list field null when its key is missing, so callers need a null check before
     * iterating.
     */
    public List<String> getCalendarList() {
        return calendarList;
    }

    public FollowReadTaskEntity getmFollowReadTaskEntity() {
        return mFollowReadTaskEntity;
    }

    /**
     * 听力、跟读是否显示：1 显示
     */
    public static class FollowReadTaskEntity {
        private int listeningShow;
        private int repeatShow;

        public int getListeningShow() {
            return listeningShow;
        }

        public int getRepeatShow() {
            return repeatShow;
        }
    }
}
