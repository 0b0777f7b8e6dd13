/*
 * One recommended course card: its id, the title and image held in CtLiteracyCourseMsgEntity, and
 * the CtJumpMessage used when the card is tapped. Instances sit in the item list of
 * CtLiteracyCourseDetailEntity.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;

/**
 * 一个推荐课程
 */
public class CtLiteracyCourseDetailChildEntity {
    private String id;
    /**
     * Display fields come from this nested object, which may be null when absent.
     */
    private CtLiteracyCourseMsgEntity itemMsg;
    private CtJumpMessage itemJumpMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CtLiteracyCourseMsgEntity getItemMsg() {
        return itemMsg;
    }

    public void setItemMsg(CtLiteracyCourseMsgEntity itemMsg) {
        this.itemMsg = itemMsg;
    }

    public CtJumpMessage getItemJumpMsg() {
        return itemJumpMsg;
    }

    public void setItemJumpMsg(CtJumpMessage itemJumpMsg) {
        this.itemJumpMsg = itemJumpMsg;
    }

}
