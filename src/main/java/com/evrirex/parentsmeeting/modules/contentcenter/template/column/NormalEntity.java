package com.evrirex.parentsmeeting.modules.contentcenter.template.column;

import com.evrirex.common.entity.MomentEntity;

import java.util.List;

/**
 * 栏目内容：业务类型（"2" 文章，其余为视频）、作者与内容信息
 */
public class NormalEntity {
    private String itemId;
    private String businessType;
    private String creatorId;
    private String liveId;
    private AuthorMsg authorMsg;
    private ContentMsg contentMsg;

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
        private String subject;
        private String tagInfo;
        private String duration;
        private String commentCount;
        private String recText;
        private String liveNum;
        private String[] imageList;
        private List<MomentEntity.Topic> topicList;

        public String getTitle() {
            return title;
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
