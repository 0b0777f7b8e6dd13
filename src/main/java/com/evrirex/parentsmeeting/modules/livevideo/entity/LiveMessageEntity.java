/*
 * Holds one chat-area message, where sender and type are fixed at construction and text can be
 * replaced later through setText. The other fields are optional attributes that start empty and
 * are filled through setters after construction; headUrl can only come from the four-argument
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.UUID;

/**
 * 聊天区的一条消息
 */
public class LiveMessageEntity {
    private final String sender;
    private final int type;
    private CharSequence text;
    private String headUrl;
    /**
     * Created once per instance and final, so it tells apart messages whose sender, type and text
     * are equal.
     */
    private final UUID uuid = UUID.randomUUID();
    private boolean self;
    private String evenNum;
    private boolean groupMsg;
    private String groupId;
    private String atList;
    private String titleId;
    /**
     * Starts at -1 rather than 0, and stays -1 until setXesLevel is called.
     */
    private int xesLevel = -1;
    private String energy;
    private boolean needSendIrcFlag;

    public LiveMessageEntity(String sender, int type, CharSequence text) {
        this.sender = sender;
        this.type = type;
        this.text = text;
    }

    /**
     * Chains to the three-argument constructor first, so sender, type and text are set before
     * headUrl.
     */
    public LiveMessageEntity(String sender, int type, CharSequence text, String headUrl) {
        this(sender, type, text);
        this.headUrl = headUrl;
    }

    public String getSender() {
        return sender;
    }

    public int getType() {
        return type;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public UUID getUuid() {
        return uuid;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public String getEvenNum() {
        return evenNum;
    }

    public void setEvenNum(String evenNum) {
        this.evenNum = evenNum;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public void setGroupMsg(boolean groupMsg) {
        this.groupMsg = groupMsg;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAtList() {
        return atList;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public int getXesLevel() {
        return xesLevel;
    }

    public void setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public boolean isNeedSendIrcFlag() {
        return needSendIrcFlag;
    }

    public void setNeedSendIrcFlag(boolean needSendIrcFlag) {
        this.needSendIrcFlag = needSendIrcFlag;
    }

    @Override
    public String toString() {
        // Joins the three constructor values with colons, e.g. sender "a", type 1, text "hi" gives
        // "a:1:hi"; a null text prints as "null".
        return sender + ":" + type + ":" + text;
    }
}
