package com.evrirex.parentsmeeting.modules.personals.entity.msg;

import java.util.Objects;

public class MsgConversationEntity {

    /**
     * itemType
     */
    private transient int itemType = 0;

    /**
     * 是否引导打开系统通知栏
     */
    private boolean isShowNotifyOpen = false;
    private MsgUserInfo otherUserInfo;
    private int noticeStyleType;

    /**
     * itemType is transient, so Gson skips it and it stays 0 until set here.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowNotifyOpen() {
        return isShowNotifyOpen;
    }

    public void setShowNotifyOpen(boolean showNotifyOpen) {
        isShowNotifyOpen = showNotifyOpen;
    }

    public MsgUserInfo getOtherUserInfo() {
        return otherUserInfo;
    }

    public void setOtherUserInfo(MsgUserInfo otherUserInfo) {
        this.otherUserInfo = otherUserInfo;
    }

    public int getNoticeStyleType() {
        return noticeStyleType;
    }

    public void setNoticeStyleType(int noticeStyleType) {
        this.noticeStyleType = noticeStyleType;
    }

    /**
     * 消息来自哪个应用
     */
    private int type;
    /**
     * 消息来自哪个应用唯一标志
     */
    private String sid;
    /**
     * 消息内容
     */
    private String content;
    /**
     * 展示消息时间
     */
    private String time;
    /**
     * 跳转地址
     */
    private String jumpUrl;
    /**
     * 普通/置顶 1/2
     */
    private int styleType = 1;
    /**
     * 此消息对应的会话是否已删除
     * 1：当时被删除，2：未被删除
     */
    private int deletedOpen;
    /**
     * 未读消息数
     */
    private int unreadNum;
    /**
     * 时间戳 单位毫秒
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Defaults to 1 (normal) when the JSON does not set it.
     */
    public int getStyleType() {
        return styleType;
    }

    /**
     * Equality and hash use only sid, so two conversations with the same sid are equal even when
     * content, unread count or timestamp differ. Two entries with a null sid are also equal. Keep
     * equals and hashCode in step if this changes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MsgConversationEntity that = (MsgConversationEntity) o;
        return Objects.equals(sid, that.sid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sid);
    }

    public MsgInteractionEntity.MsgSellInfo replySellInfo;
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public MsgConversationEntity() {

    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Yields "" when otherUserInfo is null or the user type is not 1, 3, 4 or 5. The type 2 check
     * runs first and wins over any user type. For example, type 2 with user type 3 gives "1", not
     * "7".
     */
    public String getPageType() {

        if (getOtherUserInfo() != null) {
            MsgUserInfo userInfo = getOtherUserInfo();
            //个人学情
            if (2 == getType()) {
                return "1";
            }
            if (userInfo.getUserType() == 3) {
                //学服
                return "7";
            } else if (userInfo.getUserType() == 1) {
                //老师
                return "2";
            } else if (userInfo.getUserType() == 4) {
                //班主任
                return "8";
            } else if (userInfo.getUserType() == 5) {
                //助教
                return "9";
            }
        }
        return "";
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getDeletedOpen() {
        return deletedOpen;
    }

    public void setDeletedOpen(int deletedOpen) {
        this.deletedOpen = deletedOpen;
    }
}
