/*
 * Describes one lecture row in the chapter list: display text and thumbnail, a duration, the card
 * state, whether the row is the graduation entry, a map of progress points already played, and the
 * jump target for a tap. Rows sit in the list of CtLiteracyChapterInfoEntity. CtLiteracyCardStore
 * can fetch that list again after a card, and the new copy carries the updated status fields.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;

/**
 * 目录中的一讲：cardStatus 1 未开始、2 可学、3 已打卡；graduateStatus 为结业项（跳转证书）；playProgress 为打卡进度点是否已播到
 */
public class CtLiteracyChapterDetailEntity {
    private String id;
    private String name;
    private String title;
    private String description;
    private String thumbnailPath;
    /**
     * Primitive int, so a missing value reads as 0.
     */
    private int duration;
    /**
     * Also a primitive, so a missing value reads as 0, which is none of the documented states 1, 2
     * and 3.
     */
    private int cardStatus;
    /**
     * False when absent, so a row counts as a graduation entry only when this flag is sent as
     * true.
     */
    private boolean graduateStatus;
    /**
     * The values are boxed Booleans and a lookup can return null as well as true or false, so
     * unboxing a looked-up value needs a null check, and the map itself is null until set.
     */
    private java.util.HashMap<String, Boolean> playProgress;
    /**
     * Tap target for the row; it stays null unless set.
     */
    private CtJumpMessage itemJumpMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public boolean isGraduateStatus() {
        return graduateStatus;
    }

    public void setGraduateStatus(boolean graduateStatus) {
        this.graduateStatus = graduateStatus;
    }

    public java.util.HashMap<String, Boolean> getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(java.util.HashMap<String, Boolean> playProgress) {
        this.playProgress = playProgress;
    }

    public CtJumpMessage getItemJumpMsg() {
        return itemJumpMsg;
    }

    public void setItemJumpMsg(CtJumpMessage itemJumpMsg) {
        this.itemJumpMsg = itemJumpMsg;
    }

}
