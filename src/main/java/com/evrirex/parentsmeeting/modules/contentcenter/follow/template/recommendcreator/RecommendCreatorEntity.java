/*
 * Data model of the template-302 recommended-creator row, filled from the card JSON by
 * RecommendCreatorDataParser. Each list item pairs an ItemMsg, which describes one creator, with a
 * JumpMsgBean for where a tap on that creator goes. An optional TagMsgBean carries a label and its
 * type. Every field is read-only after parsing except the follow flag.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator;

import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 推荐创作者（模板 302）：标题、查看全部的跳转和一排创作者
 */
public class RecommendCreatorEntity extends TemplateEntity {
    private String title;
    private String subTitle;
    private String checkAllJumpUrl;
    private List<ItemMsgBean> itemList;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCheckAllJumpUrl() {
        return checkAllJumpUrl;
    }

    public List<ItemMsgBean> getItemList() {
        return itemList;
    }

    /**
     * One creator entry: the creator's details plus the jump target for a tap on them.
     */
    public static class ItemMsgBean {
        private ItemMsg itemMsg;
        private JumpMsgBean jumpMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public JumpMsgBean getJumpMsg() {
            return jumpMsg;
        }
    }

    /**
     * Creator details as sent in the JSON; the id is kept as a string, and the follow state is an
     * int flag.
     */
    public static class ItemMsg {
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String creatorIntroduction;
        /**
         * 1 已关注
         */
        private int isFollowed;
        private TagMsgBean tagMsg;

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

        public int getIsFollowed() {
            return isFollowed;
        }

        /**
         * The only setter in the entity, so the follow state can be changed in place after a
         * follow or unfollow without parsing the card again.
         */
        public void setIsFollowed(int isFollowed) {
            this.isFollowed = isFollowed;
        }

        public TagMsgBean getTagMsg() {
            return tagMsg;
        }

        /**
         * 创作者的标签（如“我的老师”），type 随打点上报
         */
        public static class TagMsgBean {
            private String type;
            private String text;

            public String getType() {
                return type;
            }

            public String getText() {
                return text;
            }
        }
    }
}
