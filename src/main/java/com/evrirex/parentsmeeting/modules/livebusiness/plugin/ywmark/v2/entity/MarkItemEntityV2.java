/*
 * Holds one progress-bar mark of the replay as plain serializable fields. Which fields apply
 * depends on showType, such as score and label for one kind or the knowledge points for another,
 * though nothing here enforces that. The only derived value is the hh:mm:ss text built from
 * offset.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * A mark of the replay's progress bar: showType 111 the student's own mark, 112 a teacher's mark, 113 a knowledge mark, 114 a teacher's mark of the big class.
 */
public class MarkItemEntityV2 implements Serializable {

    /** a knowledge point of a teacher's mark */
    public static class KnowledgePoint implements Serializable {
        /**
         * Carries only an id, like KnowledgeBean, but is a separate type, so lists of one cannot
         * be assigned to the other.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }


    private String id;
    /**
     * This is expected to be one of the four codes in the class doc, but nothing here checks it.
     */
    private int showType;
    private int bizId;
    private int planId;
    private long videoTime;
    /**
     * Measured in seconds, since getFormatTimeOffset divides it by 3600 and 60.
     */
    private long offset;
    private String image;
    private int type;
    private String content;
    private String label;
    private int score;
    private int sort;
    private long startOffset;
    private long endOffset;
    private String status;
    private String title;
    private int watchTimes;
    private int isUnlock;
    private String previewPath;
    /**
     * This stays null until setModels is called. The setter keeps the caller's list rather than a
     * copy.
     */
    private List<KnowledgePoint> models;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWatchTimes() {
        return watchTimes;
    }

    public void setWatchTimes(int watchTimes) {
        this.watchTimes = watchTimes;
    }

    public int getIsUnlock() {
        return isUnlock;
    }

    public void setIsUnlock(int isUnlock) {
        this.isUnlock = isUnlock;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public List<KnowledgePoint> getModels() {
        return models;
    }

    public void setModels(List<KnowledgePoint> models) {
        this.models = models;
    }

    /**
     * The mark's offset (seconds) as hh:mm:ss, e.g. 3725 gives "01:02:05".
     */
    public String getFormatTimeOffset() {
        // Hours do not wrap at 24: 90000 gives "25:00:00". Locale.US keeps the digits ASCII on any
        // device locale.
        return String.format(Locale.US, "%02d:%02d:%02d", offset / 3600, offset % 3600 / 60, offset % 60);
    }
}
