/*
 * Holds one teacher diagnosis mark as plain serializable fields: its lesson and course ids, its
 * time span and the knowledge points it covers. Nothing here checks the values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A teacher's diagnosis mark (知识点批注) of a lesson: its span in seconds of the lesson's video and its knowledge points.
 */
public class KnowledgeMarkBean implements Serializable {

    private String id;
    /**
     * planId is a String here, while MarkItemEntityV2 keeps planId as an int, so moving values
     * between the two needs a conversion.
     */
    private String planId;
    private int bizId;
    private String courseId;
    private String stuCouId;
    /**
     * startOffset and endOffset are in seconds, per the class doc. Nothing here requires
     * startOffset to be no greater than endOffset.
     */
    private long startOffset;
    private long endOffset;
    /**
     * This stays null until setModels is called. The setter stores the caller's list itself, not a
     * copy.
     */
    private List<KnowledgeBean> models;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public List<KnowledgeBean> getModels() {
        return models;
    }

    public void setModels(List<KnowledgeBean> models) {
        this.models = models;
    }
}
