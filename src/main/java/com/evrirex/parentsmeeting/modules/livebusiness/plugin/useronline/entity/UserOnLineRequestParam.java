/*
 * Serves both as a row of the user_online table and as the online-duration request body. Only
 * fields annotated with @Column are stored. roleType and intimateInfoMap have no column, so a
 * record read back from the table comes back with roleType 0 and a null map. There are setters and
 * no getters, so the values are read by persistence and serialization, not by callers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity;

import org.xutils.xutils.db.annotation.Column;
import org.xutils.xutils.db.annotation.Table;

import java.util.Map;

/**
 * 在线时长上报的一条记录：直播时直接上报，回放时先存库（is_live 为 false）再批量上报
 */
@Table(name = "user_online")
public class UserOnLineRequestParam {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "biz_id")
    private int bizId;
    @Column(name = "class_id")
    private String classId;
    @Column(name = "dotting_time")
    private String dottingTime;
    @Column(name = "play_progress")
    private String playProgress;
    @Column(name = "from_type")
    private int fromType;
    /**
     * This is a per-record int. It is different from the batch's list that is also named duration.
     */
    @Column(name = "duration")
    private int duration;
    /**
     * A false value marks a playback record that was saved for later batch upload.
     */
    @Column(name = "is_live")
    private boolean isLive;
    @Column(name = "plan_status")
    private int planStatus;
    /** 2: a parent sitting in */
    private int roleType;
    @Column(name = "plan_id")
    private String planId;
    @Column(name = "suspend")
    private boolean suspend;
    @Column(name = "stu_cou_id")
    private String stuCouId;
    @Column(name = "has_stream")
    private int hasStream;
    /** 亲密度等附加信息，不存库 */
    private Map<String, Object> intimateInfoMap;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setDottingTime(String dottingTime) {
        this.dottingTime = dottingTime;
    }

    public void setPlayProgress(String playProgress) {
        this.playProgress = playProgress;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The setter is named setLive, but it writes the isLive field.
     */
    public void setLive(boolean live) {
        isLive = live;
    }

    /**
     * Sets the request's role type only. It has no column, so the table never stores it.
     */
    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setHasStream(int hasStream) {
        this.hasStream = hasStream;
    }

    /**
     * The map goes out only with requests that are sent directly. It is lost for rows that are
     * saved and reloaded.
     */
    public void setIntimateInfoMap(Map<String, Object> intimateInfoMap) {
        this.intimateInfoMap = intimateInfoMap;
    }

    @Override
    public String toString() {
        // The output leaves out id, roleType and intimateInfoMap. A log of it will not show the
        // role or the extra map.
        return "UserOnLineRequestParam{bizId=" + bizId + ", classId=" + classId + ", dottingTime=" + dottingTime
                + ", playProgress=" + playProgress + ", fromType=" + fromType + ", duration=" + duration
                + ", isLive=" + isLive + ", planStatus=" + planStatus + ", planId=" + planId + ", suspend=" + suspend
                + ", stuCouId=" + stuCouId + ", hasStream=" + hasStream + '}';
    }
}
