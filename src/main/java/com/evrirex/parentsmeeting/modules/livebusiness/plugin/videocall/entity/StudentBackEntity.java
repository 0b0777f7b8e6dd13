/*
 * Holds one clip from the playback timeline. id and name are fixed at construction, and the times,
 * interaction, class and url are set afterwards. id has no getter, and interactId has a setter
 * only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * 回放里一段学生连麦视频：开始、结束时间（秒，回放时间轴上），互动、班级和视频地址
 */
public class StudentBackEntity {
    private final String id;
    private final String name;
    /**
     * Both times default to 0. The clip length is endTime minus beginTime, for example 120 to 150
     * gives 30 seconds. Nothing here checks that endTime is after beginTime.
     */
    private int beginTime;
    private int endTime;
    private String interactId;
    private String className;
    private String videoUrl;

    public StudentBackEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
