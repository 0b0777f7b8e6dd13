/*
 * Immutable parameter object: all five values are fixed by the constructor, and the class exposes
 * no getters, setters or other methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

/**
 * 举手请求体（json post）：互动、场次、业务线、学生 psId 和课程
 */
public class RaiseHandRequestEntity {
    private final String interactionId;
    private final int planId;
    private final int bizid;
    private final String psId;
    private final String courseId;

    public RaiseHandRequestEntity(String interactionId, int planId, int bizid, String psId, String courseId) {
        this.interactionId = interactionId;
        this.planId = planId;
        this.bizid = bizid;
        this.psId = psId;
        this.courseId = courseId;
    }
}
