/*
 * Teacher block of the detail head: identity and avatar, a teaching description, a flower count
 * with its display tip, whether a flower has been sent, and a jump target. The count exists both
 * as an int and as a tip string. Nothing here keeps the two in step, so code that changes one
 * after a flower must change the other.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;

/**
 * 主讲老师与送花状态
 */
public class CtLiteracyTeacherInfoEntity {
    private String id;
    private String avatar;
    private String teacherName;
    private String teachingInfo;
    /**
     * Primitive int, so a missing count reads as 0.
     */
    private int flowerCount;
    private String flowerCountTip;
    /**
     * False when absent, so a response without this field reads as no flower sent.
     */
    private boolean flowerFlag;
    /**
     * Tap target for the teacher block; it stays null unless set.
     */
    private CtJumpMessage itemJumpMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeachingInfo() {
        return teachingInfo;
    }

    public void setTeachingInfo(String teachingInfo) {
        this.teachingInfo = teachingInfo;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public String getFlowerCountTip() {
        return flowerCountTip;
    }

    public void setFlowerCountTip(String flowerCountTip) {
        this.flowerCountTip = flowerCountTip;
    }

    public boolean isFlowerFlag() {
        return flowerFlag;
    }

    public void setFlowerFlag(boolean flowerFlag) {
        this.flowerFlag = flowerFlag;
    }

    public CtJumpMessage getItemJumpMsg() {
        return itemJumpMsg;
    }

    public void setItemJumpMsg(CtJumpMessage itemJumpMsg) {
        this.itemJumpMsg = itemJumpMsg;
    }

}
