/*
 * Bean filled from JSON. Most fields have only getters, so toast and the interaction entries'
 * fields are the only ones code can change. Values such as duration, time and attentionNum stay
 * strings and are shown as sent.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.content;

import java.util.List;

/**
 * 内容卡片的信息：业务类型（1 视频，3 直播，16 更多）、标题、主图、作者和轮播的互动文字
 */
public class ContentItemMsg {
    private String itemId;
    private String businessType;
    private String title;
    private String defaultTitle;
    private String mainImg;
    /**
     * Boxed, so an absent value stays null instead of becoming 0.
     */
    private Integer imgCount;
    private String duration;
    private String time;
    private String attentionNum;
    private String topicText;
    private String creatorName;
    private String creatorAvatar;
    private String creatorRole;
    /**
     * A primitive, so an absent value reads as 0.
     */
    private int isMantle;
    /**
     * "1" shows the red dot until the page clears it.
     */
    private String toast;
    private List<String> headImgList;
    /**
     * Null when absent from the JSON, so readers should check before iterating.
     */
    private List<InteractionBean> interaction;

    public String getItemId() {
        return itemId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getTitle() {
        return title;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public String getMainImg() {
        return mainImg;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public String getDuration() {
        return duration;
    }

    public String getTime() {
        return time;
    }

    public String getAttentionNum() {
        return attentionNum;
    }

    public String getTopicText() {
        return topicText;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public String getCreatorRole() {
        return creatorRole;
    }

    public int getIsMantle() {
        return isMantle;
    }

    public String getToast() {
        return toast;
    }

    /**
     * The only setter on the outer bean, so the red-dot flag is the one top-level field that can
     * change after parsing.
     */
    public void setToast(String toast) {
        this.toast = toast;
    }

    public List<String> getHeadImgList() {
        return headImgList;
    }

    public List<InteractionBean> getInteraction() {
        return interaction;
    }

    /**
     * 一条互动：用户名和内容
     */
    public static class InteractionBean {
        /**
         * Both fields have setters, so a card can build its own entries. local_type is transient,
         * so Gson neither reads nor writes it and a parsed entry keeps 0.
         */
        private String userName;
        private String text;
        /**
         * Set by the card for an entry it builds itself; not from the server.
         */
        public transient int local_type;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
