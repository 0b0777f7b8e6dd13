/*
 * Gathers the parameters of a mic-link recording request. Each field is written through its own
 * setter, and the class has no getters or logic of its own. Callers set the fields that apply and
 * leave the rest at their defaults.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity;

/**
 * 连麦录制请求的参数
 */
public class VideoCallRequestParams {
    /** 竖屏直播的录制画面 */
    public static final String PORTRAIT_SIZE = "portrait";

    /**
     * Every numeric id left unset stays at the int default 0, and every String left unset stays
     * null.
     */
    private int sourceId;
    private int planId;
    private int classId;
    private int teamId;
    private int courseId;
    private String stuCouId;
    private int bizId;
    private String psId;
    private int linkType;
    private int stuId;
    private String interactionId;
    /**
     * Unlike the other ids this is a boxed Long, so a request that never sets it carries null
     * rather than 0.
     */
    private Long roomId;
    private int streamMode;
    private int userType;
    private String stuName;
    private String className;
    private String startConfig;

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Accepts null, which leaves the room unset in the same way as never calling this setter.
     */
    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setStartConfig(String startConfig) {
        this.startConfig = startConfig;
    }
}
