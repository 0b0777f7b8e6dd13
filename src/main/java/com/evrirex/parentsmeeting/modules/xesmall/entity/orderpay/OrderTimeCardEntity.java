/*
 * Holds a time card's tag, an int stage, a URL, and its grade and subject ids, each kept as one
 * String. OrderSuccessEntity.isTimesCard reports an order as a time-card order whenever
 * OrderInfoEntity carries one of these, whatever its fields hold.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderTimeCardEntity implements Serializable {
    private String literacyListUrl;
    private String timeCardTag;
    /**
     * A bare int with no constants defined here; it defaults to 0.
     */
    private int stage;
    /**
     * Grade and subject ids are one String each rather than lists, so any splitting is left to the
     * reader.
     */
    private String timeCardGradeIds;
    private String timeCardSubjectIds;

    public String getLiteracyListUrl() {
        return literacyListUrl;
    }

    public void setLiteracyListUrl(String literacyListUrl) {
        this.literacyListUrl = literacyListUrl;
    }

    public String getTimeCardTag() {
        return timeCardTag;
    }

    public void setTimeCardTag(String timeCardTag) {
        this.timeCardTag = timeCardTag;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getTimeCardGradeIds() {
        return timeCardGradeIds;
    }

    public void setTimeCardGradeIds(String timeCardGradeIds) {
        this.timeCardGradeIds = timeCardGradeIds;
    }

    public String getTimeCardSubjectIds() {
        return timeCardSubjectIds;
    }

    public void setTimeCardSubjectIds(String timeCardSubjectIds) {
        this.timeCardSubjectIds = timeCardSubjectIds;
    }
}
