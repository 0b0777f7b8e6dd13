/*
 * Serializable holder for one result: a message, several int settings and two collections, a list
 * of live courses and a map from string keys to VideoSectionEntity. There is no logic, so every
 * value is exactly what a caller last set. Unset ints read 0 and unset strings read null.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.Map;

/**
 * 答题或接口的结果
 */
public class VideoResultEntity implements java.io.Serializable {
    private String getInfoStr;
    /** 预约系列讲座的结果：系列的各讲 */
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity> liveCourseEntities = new java.util.ArrayList<>();

    /**
     * There is no setter, so callers fill this list through the returned reference. It starts
     * empty and this class never makes it null.
     */
    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity> getLiveCourseEntities() {
        return liveCourseEntities;
    }

    public String getGetInfoStr() {
        return getInfoStr;
    }

    public void setGetInfoStr(String getInfoStr) {
        this.getInfoStr = getInfoStr;
    }
    private int isAllowMarkpoint;

    public int getIsAllowMarkpoint() {
        return isAllowMarkpoint;
    }

    public void setIsAllowMarkpoint(int isAllowMarkpoint) {
        this.isAllowMarkpoint = isAllowMarkpoint;
    }
    private int isArts;

    public int getIsArts() {
        return isArts;
    }

    public void setIsArts(int isArts) {
        this.isArts = isArts;
    }
    private int isMul;

    public int getIsMul() {
        return isMul;
    }

    public void setIsMul(int isMul) {
        this.isMul = isMul;
    }
    private String learning_stage;

    public String getLearning_stage() {
        return learning_stage;
    }

    public void setLearning_stage(String learning_stage) {
        this.learning_stage = learning_stage;
    }
    /**
     * Starts as an empty HashMap, so reads are safe until the setter runs. The setter stores
     * whatever map it gets, including null, and the getter hands out that same map, so changes
     * made through it affect this object.
     */
    private Map<String,VideoSectionEntity> mapVideoSectionEntity = new java.util.HashMap<>();

    public Map<String,VideoSectionEntity> getMapVideoSectionEntity() {
        return mapVideoSectionEntity;
    }

    public void setMapVideoSectionEntity(Map<String,VideoSectionEntity> mapVideoSectionEntity) {
        this.mapVideoSectionEntity = mapVideoSectionEntity;
    }
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    private int pattern;

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
    private int resultType;

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
