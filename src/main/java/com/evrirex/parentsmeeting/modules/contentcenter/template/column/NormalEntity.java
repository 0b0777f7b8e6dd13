/*
 * Gson model of one column item. Author data sits in AuthorMsg and display text and images in
 * ContentMsg, while live-card fields such as the stream URL, protocol, LiveArea and play state sit
 * on the item itself. All fields are read through getters, and missing strings stay null, missing
 * ints read 0 and missing booleans read false.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.common.entity.MomentEntity;

import java.util.List;

/**
 * 栏目内容：业务类型（"2" 文章，其余为视频）、作者与内容信息，直播卡片的直播地址与状态
 */
public class NormalEntity {
    private String itemId;
    /**
     * Kept as a string, so comparisons must use "2", not the number 2.
     */
    private String businessType;
    private String creatorId;
    private String liveId;
    private AuthorMsg authorMsg;
    private ContentMsg contentMsg;
    private String styleType;
    /**
     * 在栏目里的位置，1 为左列
     */
    private int location;
    private String feedBackUrl;
    /**
     * secTitle and teacherAvatar also exist inside ContentMsg. They are separate JSON keys at
     * different levels, and nothing here keeps them in step.
     */
    private String secTitle;
    private String teacherAvatar;
    private String liveUrl;
    /**
     * Defaults to 0 when the item carries no protocol.
     */
    private int liveProtocol;
    private LiveArea liveArea;
    /**
     * Both flags default to false, so an item without live data reads as neither playing nor
     * replaying.
     */
    private boolean playing;
    private boolean callReplay;

    public String getItemId() {
        return itemId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getLiveId() {
        return liveId;
    }

    public AuthorMsg getAuthorMsg() {
        return authorMsg;
    }

    public ContentMsg getContentMsg() {
        return contentMsg;
    }

    public String getStyleType() {
        return styleType;
    }

    public int getLocation() {
        return location;
    }

    public String getFeedBackUrl() {
        return feedBackUrl;
    }

    public String getSecTitle() {
        return secTitle;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public int getLiveProtocol() {
        return liveProtocol;
    }

    public LiveArea getLiveArea() {
        return liveArea;
    }

    /**
     * 正在直播
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 直播回放中
     */
    public boolean isCallReplay() {
        return callReplay;
    }

    /**
     * 直播画面在视频里的区域（比例，字符串）
     */
    public static class LiveArea {
        /**
         * The values are strings, so callers must parse them into numbers, and a missing side is
         * null.
         */
        private String h;
        private String w;
        private String x;
        private String y;

        public String getH() {
            return h;
        }

        public String getW() {
            return w;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }

    /**
     * 学员的头像、名字和一句话
     */
    public static class StuAvatarItem {
        /**
         * All three strings are null when their keys are missing.
         */
        private String avatar;
        private String name;
        private String content;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    public static class AuthorMsg {
        private String creatorName;
        private String creatorAvatar;

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }
    }

    public static class ContentMsg {
        private String title;
        private String secTitle;
        private String courseName;
        /**
         * Price, duration, commentCount and liveNum are strings, which callers show or parse as
         * given.
         */
        private String price;
        private String teacherAvatar;
        private String subject;
        private String tagInfo;
        private String duration;
        private String commentCount;
        private String recText;
        private String liveNum;
        /**
         * imageList is null, not empty, when the key is missing.
         */
        private String[] imageList;
        /**
         * Topics reuse MomentEntity.Topic, so they have the same shape as that entity's topics.
         */
        private List<MomentEntity.Topic> topicList;

        public String getTitle() {
            return title;
        }

        public String getSecTitle() {
            return secTitle;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getPrice() {
            return price;
        }

        public String getTeacherAvatar() {
            return teacherAvatar;
        }

        public String getSubject() {
            return subject;
        }

        public String getTagInfo() {
            return tagInfo;
        }

        public String getDuration() {
            return duration;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getRecText() {
            return recText;
        }

        public String getLiveNum() {
            return liveNum;
        }

        public String[] getImageList() {
            return imageList;
        }

        public List<MomentEntity.Topic> getTopicList() {
            return topicList;
        }
    }
}
