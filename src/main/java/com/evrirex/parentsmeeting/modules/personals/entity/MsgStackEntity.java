/*
 * One page of notification messages plus a last-page marker, with a nested item type. Item fields
 * are read-only apart from the read state and two transient display fields, lineCount and expand,
 * which Java serialization skips and which callers set after measuring the content.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.util.List;

/**
 * 通知类消息的一页
 */
public class MsgStackEntity {
    private List<MsgStackItemEntity> msgList;
    /**
     * 1 表示最后一页
     */
    private int isBottom;

    public List<MsgStackItemEntity> getMsgList() {
        return msgList;
    }

    public int getIsBottom() {
        return isBottom;
    }

    /**
     * 一条通知：标题、内容、时间、图片和链接；内容的行数在第一次显示时量出，决定是否折叠
     */
    public static class MsgStackItemEntity {
        private String msgId;
        private String title;
        private String content;
        private String time;
        private String imgUrl;
        private String linkName;
        private String linkUrl;
        private String msgFirstType;
        private String msgSecondType;
        /**
         * 1 已读
         */
        private int isRead;
        /**
         * Reads 0 until setLineCount is called.
         */
        private transient int lineCount;
        private transient boolean expand;

        public String getMsgId() {
            return msgId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkName() {
            return linkName;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getMsgFirstType() {
            return msgFirstType;
        }

        public String getMsgSecondType() {
            return msgSecondType;
        }

        /**
         * Any value other than 1, including the default 0, counts as unread.
         */
        public boolean isUnRead() {
            return isRead != 1;
        }

        /**
         * Changes only this object's field.
         */
        public void setMsgRead() {
            isRead = 1;
        }

        public int getLineCount() {
            return lineCount;
        }

        public void setLineCount(int lineCount) {
            this.lineCount = lineCount;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
