/*
 * Mutable message model: viewType, timestamp, params, tags and latest have setters, while
 * interactId and mergeType can only be read. ParamsBean holds the content fields for every message
 * style, and AudioBean holds one clip of a multi-part voice message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 家长旁听的图文直播消息：viewType 决定消息的样式，params 是消息内容，tags 是文字里占位符的取值；
 * mergeType 1 是主消息，2 是并到同一 interactId 主消息下的子消息，0 不合并
 */
public class TextLiveMsgEntity {
    /**
     * eventType, parentInteractId and stuId have no accessors in this class.
     */
    private int eventType;
    private int viewType;
    private String interactId;
    private String parentInteractId;
    private int mergeType;
    private long stuId;
    private long timestamp;
    private ParamsBean params;
    private Map<String, String> tags;
    private boolean latest;
    /**
     * Starts as an empty list and has no setter, so child messages are added through the list
     * returned by getSubMsgList.
     */
    private List<TextLiveMsgEntity> subMsgList = new ArrayList<>();

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getInteractId() {
        return interactId;
    }

    public int getMergeType() {
        return mergeType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    /**
     * Returns the live list, not a copy, so changes through it alter this message.
     */
    public List<TextLiveMsgEntity> getSubMsgList() {
        return subMsgList;
    }

    /**
     * Only text can be set; every other field is read-only from here, with url holding a single
     * link and urls a list of AudioBean clips.
     */
    public static class ParamsBean {
        private String text;
        private String avatar;
        private int duration;
        private String url;
        private List<AudioBean> urls;
        private String icon;
        private String title;
        private String subTitle;
        private String message;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDuration() {
            return duration;
        }

        public String getUrl() {
            return url;
        }

        public List<AudioBean> getUrls() {
            return urls;
        }

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * 多段语音里的一段
     */
    public static class AudioBean {
        /**
         * Read-only pair; nothing here checks that url is non-null or duration positive.
         */
        private String url;
        private int duration;

        public String getUrl() {
            return url;
        }

        public int getDuration() {
            return duration;
        }
    }
}
