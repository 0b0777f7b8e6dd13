/*
 * Holds a list of live entries. Each entry has an id, a status string, the presenter's name and
 * avatar, and a content tag. businessType and feedTag are the only fields with setters, so an
 * entry's status and tag can be changed in place after the list is built.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.live;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

/**
 * 直播卡片：每条直播带主讲人的名字与头像，直播状态（businessType）与卡片标签（contentMsg.feedTag）
 */
public class LiveEntity extends TemplateEntity {
    private List<ItemListBean> itemList;

    public List<ItemListBean> getItemList() {
        return itemList;
    }

    public static class ItemListBean {
        private ItemMsg itemMsg;

        public ItemMsg getItemMsg() {
            return itemMsg;
        }

        public static class ItemMsg {
            /**
             * The key by which a single entry is found when its status is updated by id.
             */
            private String itemId;
            /**
             * "99" once the live has ended (HomeListAdapter.refreshLiveStatusById).
             */
            private String businessType;
            private AuthorMsg authorMsg;
            private ContentMsg contentMsg;

            public String getItemId() {
                return itemId;
            }

            /**
             * Mutates this ItemMsg in place, so every holder of the same object sees the new
             * status without a re-parse.
             */
            public void setBusinessType(String businessType) {
                this.businessType = businessType;
            }

            public AuthorMsg getAuthorMsg() {
                return authorMsg;
            }

            public ContentMsg getContentMsg() {
                return contentMsg;
            }

            public static class ContentMsg {
                private String feedTag;

                /**
                 * Changes the tag on the shared ContentMsg object. getContentMsg returns the field
                 * as it is, so a null contentMsg has to be checked before this call.
                 */
                public void setFeedTag(String feedTag) {
                    this.feedTag = feedTag;
                }
            }

            /**
             * The presenter shown on the card; both fields are plain strings and stay null when
             * absent from the JSON.
             */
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
        }
    }
}
