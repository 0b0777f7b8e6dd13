/*
 * Holds one playback chat message as plain fields. Some fields have only setters (receiver,
 * channel, notice, titleId), and atList and groupMsg have only getters; since nothing in this
 * class assigns those two, they keep their defaults of null and false unless filled from outside.
 * Each instance gets its own random UUID when it is created, which gives it an identity separate
 * from id.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

import java.util.UUID;

/**
 * 回放(录播)的一条聊天消息：from 0 自己、1 老师、2 其他同学
 */
public class LiveBackMessageEntity {
    private long id;
    private String sender;
    private String receiver;
    private int channel;
    private int notice;
    /**
     * The class comment gives 0 for self, 1 for teacher and 2 for another student; the setter
     * accepts any int without checking.
     */
    private int from;
    private String type;
    private String name;
    private String headImg;
    /**
     * Kept as a CharSequence, not a String, so the text can carry styling spans as well as plain
     * characters.
     */
    private CharSequence text;
    private String evenNum;
    private String newTitleId;
    private int xesLevel;
    private int titleId;
    private int continueRights;
    private String atList;
    private boolean groupMsg;
    /**
     * Generated once when the object is created and never changed, since there is no setter, so
     * two messages with the same id still have different uuids.
     */
    private UUID uuid = UUID.randomUUID();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public String getEvenNum() {
        return evenNum;
    }

    public void setEvenNum(String evenNum) {
        this.evenNum = evenNum;
    }

    public String getNewTitleId() {
        return newTitleId;
    }

    public void setNewTitleId(String newTitleId) {
        this.newTitleId = newTitleId;
    }

    public int getXesLevel() {
        return xesLevel;
    }

    public void setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public String getAtList() {
        return atList;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public UUID getUuid() {
        return uuid;
    }
}
