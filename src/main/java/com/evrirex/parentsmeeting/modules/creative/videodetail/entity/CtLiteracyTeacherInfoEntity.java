/*
 * Describes the main teacher card: identity, name, avatar, teaching text and a jump target, all
 * set without checks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;

/**
 * 主讲老师
 */
public class CtLiteracyTeacherInfoEntity {
    /**
     * A String id, unlike the int creatorId in CtLiteracyCreatorInfoEntity.ListsBean.
     */
    private String id;
    private String teacherName;
    private String avatar;
    private String teachingInfo;
    /**
     * The same CtJumpMessage type that anthology entries and recommended videos carry, so one jump
     * handler type fits all three.
     */
    private CtJumpMessage itemJumpMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeachingInfo() {
        return teachingInfo;
    }

    public void setTeachingInfo(String teachingInfo) {
        this.teachingInfo = teachingInfo;
    }

    public CtJumpMessage getItemJumpMsg() {
        return itemJumpMsg;
    }

    public void setItemJumpMsg(CtJumpMessage itemJumpMsg) {
        this.itemJumpMsg = itemJumpMsg;
    }

}
