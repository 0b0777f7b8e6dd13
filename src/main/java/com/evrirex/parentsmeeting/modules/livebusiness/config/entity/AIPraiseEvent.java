/*
 * Holds the state of one AI praise round for an interaction: whether the question must be reported
 * and praised, a display type, a praised count, and a map from praise id to student id. The event
 * owns the map and only ever merges into it, so callers add entries with putPraise or setPraiseMap
 * rather than replacing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

import java.util.HashMap;

/**
 * AI表扬
 */
public class AIPraiseEvent {

    private String interactionId;
    private int aiPraisedNum;
    /**
     * 是否是AI题目，需要消息上报；
     */
    private boolean isNeedReported;
    private String planId;
    /**
     * 是否是需要AI获奖的题目，
     */
    private boolean needAiPraise;
    /**
     * 0,不显示表扬
     */
    private int aiPraiseType = 0;
    /**
     * Created when the event is built, so getPraiseMap never returns null and putPraise needs no
     * null check. A later put for the same praise id overwrites the earlier student id.
     */
    private HashMap<Integer, String> praiseMap = new HashMap<>();


    public AIPraiseEvent() {
    }

    public boolean isNeedReported() {
        return isNeedReported;
    }

    public void setNeedReported(boolean needReported) {
        isNeedReported = needReported;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    /**
     * Returns the internal map itself, so changes made through it change this event.
     */
    public HashMap<Integer, String> getPraiseMap() {
        return praiseMap;
    }

    public void putPraise(int praiseId, String studentId) {
        praiseMap.put(praiseId, studentId);
    }

    public void setPraiseMap(HashMap<Integer, String> praiseMap) {
        // Merges rather than replaces, so keys missing from the argument keep their old values.
        // The caller's map is not kept, and a null argument makes putAll throw
        // NullPointerException.
        this.praiseMap.putAll(praiseMap);
    }


    public boolean isNeedAiPraise() {
        return needAiPraise;
    }

    public void setNeedAiPraise(boolean needAiPraise) {
        this.needAiPraise = needAiPraise;
    }

    public int getAiPraiseType() {
        return aiPraiseType;
    }

    public void setAiPraiseType(int aiPraiseType) {
        this.aiPraiseType = aiPraiseType;
    }

    public int getAiPraisedNum() {
        return aiPraisedNum;
    }

    public void setAiPraisedNum(int aiPraisedNum) {
        this.aiPraisedNum = aiPraisedNum;
    }
}
