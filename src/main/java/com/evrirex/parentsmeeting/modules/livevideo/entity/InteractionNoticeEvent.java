/*
 * Describes one interaction notice: the data type, an open or close action, the interaction id, a
 * module id and an H5 URL. It can be built empty and filled through setters, or in one step
 * through the five-argument constructor.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class InteractionNoticeEvent {

    /**
     * type : 通讯Data的类型
     * action ： 0 关闭 1打开
     * interactionId : 交互id
     * moudleId ：随堂测
     */
    private int type;
    private int action;
    private String interactionId;
    private int moudleId;
    /**
     * h5Url is not in the field notes above; it is null unless passed to the constructor or set.
     */
    private String h5Url;

    public InteractionNoticeEvent() {
    }

    /**
     * The argument order differs from the field order: h5Url comes fourth and moudleId last, so
     * callers passing them by position must follow this order.
     */
    public InteractionNoticeEvent(int type, int action, String interactionId, String h5Url,int moudleId) {
        this.type = type;
        this.action = action;
        this.interactionId = interactionId;
        this.moudleId = moudleId;
        this.h5Url = h5Url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getMoudleId() {
        return moudleId;
    }

    public void setMoudleId(int moudleId) {
        this.moudleId = moudleId;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
