/*
 * Builds the JSON request body. Fields are set through setters only, and any field not set keeps
 * its default of 0 or null. createParams fills the common fields, and each endpoint adds its own,
 * such as roomId, userType, stuName, className or startConfig.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http;

/**
 * 视频连麦接口（取 token、举手、开始和停止录制）的请求体
 */
public class VideoCallRequestParams {
    /** 竖屏直播录制的画面尺寸 */
    public static final VideoSize PORTRAIT_SIZE = new VideoSize(360, 640);

    /**
     * createParams always sets this to 1.
     */
    private int sourceId;
    private int planId;
    /**
     * This is an int, and it stays 0 when no course info is available.
     */
    private int classId;
    private int teamId;
    private String courseId;
    private String stuCouId;
    private int bizId;
    private String psId;
    private int linkType;
    private String stuId;
    private String interactionId;
    /**
     * It is a Long rather than a long, so it can be null. That is what linkType 3 requests send.
     */
    private Long roomId;
    /**
     * The default is 0, which is the value the student token overload passes.
     */
    private int userType;
    private String stuName;
    private String className;
    /**
     * Only startRecord sets it. Other requests leave it null.
     */
    private VideoSize startConfig;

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

    public void setCourseId(String courseId) {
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

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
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

    public void setStartConfig(VideoSize startConfig) {
        this.startConfig = startConfig;
    }

    /**
     * 录制画面的宽高
     */
    public static class VideoSize {
        /**
         * Both sides are final. Because of that, the shared PORTRAIT_SIZE instance cannot change
         * between requests.
         */
        private final int width;
        private final int height;

        public VideoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
