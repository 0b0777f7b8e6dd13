package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity;

/**
 * Data holder shared by the praise request, the danmu request and the click log. Each reads only
 * the fields it needs, and int ids never set read as 0.
 */
public class PlayTheVideoEntity {
    private String itemId;
    private int planId;
    private int stuId;
    private int bizId;
    private int classId;
    private String stuIrcId;
    private String message;
    private String interactId;
    private String teacherId;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getInteractId() {
        return interactId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setStuIrcId(String stuIrcId) {
        this.stuIrcId = stuIrcId;
    }

    public int getBizId() {
        return bizId;
    }

    public int getClassId() {
        return classId;
    }

    public String getItemId() {
        return itemId;
    }

    public int getPlanId() {
        return planId;
    }

    public int getStuId() {
        return stuId;
    }

    public String getMessage() {
        return message;
    }

    public String getStuIrcId() {
        return stuIrcId;
    }

    @Override
    public String toString() {
        // Leaves out interactId and teacherId, and prints itemId without quotes, unlike stuIrcId
        // and message.
        return "PlayTheVideoEntity{" +
                "itemId=" + itemId +
                ", planId=" + planId +
                ", stuId=" + stuId +
                ", bizId=" + bizId +
                ", classId=" + classId +
                ", stuIrcId='" + stuIrcId + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
