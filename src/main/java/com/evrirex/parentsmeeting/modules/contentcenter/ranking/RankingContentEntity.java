/*
 * Models one page of the content ranking as Gson fills it: page title, header image, an isOver
 * flag and the content items, each with a title, images, business type, author name and avatar,
 * and a JumpMsgBean for navigation.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;

import java.util.List;

/**
 * 内容榜单（/Home/frame/contentMore）一页的数据：标题、头图、是否最后一页和内容列表
 */
public class RankingContentEntity {
    private String title;
    private String headImage;
    /**
     * The presenter passes this straight to the view, where 1 marks the last page.
     */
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
        private String itemId;
        private String title;
        private List<String> imageList;
        private int businessType;
        private AuthorMsgBean authorMsg;
        private JumpMsgBean jumpMsg;

        public String getTitle() {
            return title;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public int getBusinessType() {
            return businessType;
        }

        public AuthorMsgBean getAuthorMsg() {
            return authorMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }

    /**
     * Holds only name and avatar, unlike the creator ranking's author, which also carries an id
     * and an introduction.
     */
    public static class AuthorMsgBean {
        private String creatorName;
        private String creatorAvatar;

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }
    }
}
