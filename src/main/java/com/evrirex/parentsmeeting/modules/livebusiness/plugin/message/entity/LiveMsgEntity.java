/*
 * Carries one chat message received in a live room, along with its display data: sender name and
 * avatar, text, target team, level and title marks, energy fields, layout height and fold state.
 * Both constructors give each instance a fresh random UUID. That UUID has a getter and no setter,
 * so it stays fixed for the object's life and can tell apart messages that match in every other
 * field. By contrast, id stays 0 until setId is called. Everything else is a plain get/set pair
 * with no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

import java.util.UUID;

/**
 * 描述：接受到的直播消息的实体封装类
 */

public class LiveMsgEntity {
    /**
     * Defaults to 0; neither constructor sets it, only setId does.
     */
    private long id;
    /**
     * 类型
     */
    private int type;
    /**
     * 发送者
     */
    private String senderName;
    /**
     * 发送人头像
     */
    private String headUrl;
    /**
     * 内容
     */
    private CharSequence text;
    /**
     * 消息发送至对应的 teamId，班组消息字段
     */
    private String toTeamId;
    /**
     * AT列表
     */
    private String atList;
    /**
     * 当前用户是否是发送者
     */
    private boolean isSelf;
    /**
     * 该条消息是针对哪个队伍的
     */
    private String groupId;
    /**
     * 是否为分组消息
     */
    private boolean groupMsg;
    /**
     * 消息等级
     */
    private int xesLevel = -1;
    /**
     * 直播间特殊称号id，-1为默认
     */
    private String titleId = "-1";
    /**
     * 光板等级
     */
    private int lightboardLevel;
    /**
     * 光板等级名称
     */
    private String lightboardName;

    /**
     * 针对连续加能量的消息处理
     */
    private String evenNum;
    /**
     * 消息的能量数
     */
    private String energy;
    /**
     * 自己维护的 uuid 索引
     */
    private UUID uuid;
    /**
     * Null until setEvenImagePath is called.
     */
    private String evenImagePath;
    /**
     * 加能量消息占用的高度
     */
    private int eventHeight;
    /**
     * 消息折叠展开状态
     */
    private int expandState;
    /**
     * Defaults to 0 and is reached only through its getter and setter.
     */
    private int mwhdhz;
    /**
     * Assigns only the uuid; type stays 0 and the text fields stay null until their setters run.
     */
    public LiveMsgEntity() {
        uuid = UUID.randomUUID();
    }

    /**
     * Besides the uuid, sets only type, sender and text; xesLevel still starts at -1 and titleId
     * at "-1" from their field initializers.
     */
    public LiveMsgEntity(int type, String senderName, CharSequence text) {
        uuid = UUID.randomUUID();
        this.senderName = senderName;
        this.type = type;
        this.text = text;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getAtList() {
        return atList;
    }

    public void setAtList(String atList) {
        this.atList = atList;
    }

    /**
     * Typed as CharSequence rather than String, so callers that need a String must call toString()
     * and check for null first.
     */
    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroupMsg() {
        return groupMsg;
    }

    public void setGroupMsg(boolean groupMsg) {
        this.groupMsg = groupMsg;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Returns -1 when no level was ever set.
     */
    public int getXesLevel() {
        return xesLevel;
    }

    public void setXesLevel(int xesLevel) {
        this.xesLevel = xesLevel;
    }

    public String getEvenNum() {
        return evenNum;
    }

    public void setEvenNum(String evenNum) {
        this.evenNum = evenNum;
    }

    public String getToTeamId() {
        return toTeamId;
    }

    public void setToTeamId(String toTeamId) {
        this.toTeamId = toTeamId;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEvenImagePath() {
        return evenImagePath;
    }

    public void setEvenImagePath(String evenImagePath) {
        this.evenImagePath = evenImagePath;
    }

    public int getEventHeight() {
        return eventHeight;
    }

    public void setEventHeight(int eventHeight) {
        this.eventHeight = eventHeight;
    }

    /**
     * With no matching setter, the value assigned at construction serves as the message's lasting
     * key.
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * Returns "-1", the default title, unless setTitleId was called.
     */
    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public int getExpandState() {
        return expandState;
    }

    public void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    public int getMwhdhz() {
        return mwhdhz;
    }

    public void setMwhdhz(int mwhdhz) {
        this.mwhdhz = mwhdhz;
    }
}
