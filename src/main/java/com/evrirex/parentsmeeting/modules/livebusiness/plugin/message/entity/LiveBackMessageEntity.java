/*
 * Holds one replay chat message as plain mutable fields. Each accessor reads or writes its field
 * directly, with no checks, copying or conversion, so readers get back exactly what a parser or
 * caller set, including null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * A replay chat message: id (the message id, or the video time of a recorded lesson's message), text and sender, from/type 0 me, 1 teacher, 2 another student.
 */
public class LiveBackMessageEntity {

    /**
     * The field is a long rather than an int, so it can carry either a message id or a video time
     * without narrowing.
     */
    private long id;
    private String text;
    /**
     * If never set, from and type read 0, which the class comment maps to the current user. A
     * parser that skips these keys therefore marks the message as the user's own.
     */
    private int from;
    private int type;
    /**
     * Reference fields such as headImg, sender, name and receiver start as null, so readers must
     * handle a missing value.
     */
    private String headImg;
    private String sender;
    private String name;
    private int continueRights;
    private int titleId;
    /**
     * Kept as a String, so it is stored and returned exactly as received rather than parsed into a
     * number.
     */
    private String evenNum;
    private String lightboardName;
    private int lightboardLevel;
    private int mwhdhz;
    private String receiver;
    private int channel;
    private int notice;
    /**
     * Defaults to 0 when never set. No method here interprets it, so callers compare or map it
     * themselves.
     */
    private int xesLevel;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public String getEvenNum() {
        return evenNum;
    }

    public void setEvenNum(String evenNum) {
        this.evenNum = evenNum;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public int getMwhdhz() {
        return mwhdhz;
    }

    public void setMwhdhz(int mwhdhz) {
        this.mwhdhz = mwhdhz;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getXesLevel() {
        return xesLevel;
    }

    public void setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
    }
}
