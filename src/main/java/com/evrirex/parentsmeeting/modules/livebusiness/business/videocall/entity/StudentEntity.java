/*
 * Holds one student the teacher picked to go on mic. The constructor fixes id and name. Class name
 * and the replay fields (video address, start time and duration in seconds) are filled later
 * through setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity;

/**
 * 老师选中上麦的学生：id、名字和班级；录播时带他连麦视频的地址、开始时间和时长(秒)
 */
public class StudentEntity {
    private String id;
    private String name;
    private String className;
    private String mp4url;
    private int beginTime;
    private int duration;

    /**
     * Only id and name are required here. Until their setters run, className and mp4url stay null,
     * and beginTime and duration stay 0.
     */
    public StudentEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getMp4url() {
        return mp4url;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
