/*
 * Represents one student in a video-call topic. id and name are final. onMic, className and the
 * recording fields are mutable, and until they are set they keep their defaults: false, null and
 * 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.entity;

/**
 * 视频连麦 topic 里的一个学生：是否在麦上，所在班级；录播连麦时给出他的视频地址、开始时间和时长（秒）
 */
public class StudentEntity {
    private final String id;
    private final String name;
    private boolean onMic;
    private String className;
    private String mp4url;
    /**
     * beginTime and duration together give the end, for example a start of 30 and a duration of 15
     * end at 45. Both stay 0 when no recording is given.
     */
    private int beginTime;
    private int duration;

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

    public boolean isOnMic() {
        return onMic;
    }

    public void setOnMic(boolean onMic) {
        this.onMic = onMic;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
