/*
 * Models one page of the creator ranking as Gson fills it: page title, header image, an isOver
 * flag and a list of creator entries. Each entry pairs an author profile with a follow state and a
 * list of representative content items. Both entries and content items carry a JumpMsgBean for
 * navigation. The follow state is the only value that can be changed after parsing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;

import java.util.List;

/**
 * 创作者榜单（/Home/frame/creatorMore）一页的数据：标题、头图、是否最后一页和创作者列表，
 * 每位创作者带关注状态和代表内容
 */
public class RankingCreatorEntity {
    private String title;
    private String headImage;
    private int isOver;
    private List<ContentItemBean> list;

    public String getTitle() {
        return title;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getIsOver() {
        return isOver;
    }

    public List<ContentItemBean> getList() {
        return list;
    }

    public static class ContentItemBean {
        private AuthorMsgBean authorMsg;
        /**
         * Stored as an int from JSON; isFollowed() treats only 1 as followed, so 0 or any other
         * value reads as not followed.
         */
        private int isFollowed;
        private List<ContentMsgBean> contentMsg;
        private JumpMsgBean jumpMsg;

        public AuthorMsgBean getAuthorMsg() {
            return authorMsg;
        }

        public boolean isFollowed() {
            return isFollowed == 1;
        }

        /**
         * Writes the raw int, so callers must pass 1 for isFollowed() to report true.
         */
        public void setIsFollowed(int isFollowed) {
            this.isFollowed = isFollowed;
        }

        public List<ContentMsgBean> getContentMsg() {
            return contentMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }

    public static class AuthorMsgBean {
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String creatorIntroduction;

        public String getCreatorId() {
            return creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }
    }

    public static class ContentMsgBean {
        private String itemId;
        private String title;
        /**
         * Unlike the items in RankingContentEntity, images are an array here and businessType is a
         * String, so the two item types cannot share code without converting.
         */
        private String[] imageList;
        private String businessType;
        private JumpMsgBean jumpMsg;

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return title;
        }

        public String[] getImageList() {
            return imageList;
        }

        public String getBusinessType() {
            return businessType;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }
}
