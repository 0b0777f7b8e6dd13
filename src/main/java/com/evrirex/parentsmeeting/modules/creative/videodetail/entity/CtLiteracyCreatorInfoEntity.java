/*
 * Models the creator section as a list of ListsBean entries. Each entry carries the creator's
 * identity, display data, a follow flag and a nested jump target. All three levels are plain
 * mutable beans with no validation.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.List;

/**
 * 视频的创作者（可有多位）：isFollowed 1 已关注
 */
public class CtLiteracyCreatorInfoEntity {
    /**
     * Null until set and may be empty; nothing here creates a default list.
     */
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public void setLists(List<ListsBean> lists) {
        this.lists = lists;
    }

    public static class ListsBean {
        /**
         * An int here, while FollowInfo stores the creator id as a String and FollowInfoRequestObj
         * as an int, so moving between them needs a conversion.
         */
        private int creatorId;
        private String creatorName;
        private String creatorAvatar;
        /**
         * The fan count is kept as a display string, not a number, so it must be parsed before any
         * arithmetic.
         */
        private String fansNum;
        /**
         * Defaults to 0 when unset, which differs from the documented followed value.
         */
        private int isFollowed;
        private ItemJumpMsgBean itemJumpMsg;

        public int getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public String getFansNum() {
            return fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public int getIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(int isFollowed) {
            this.isFollowed = isFollowed;
        }

        public ItemJumpMsgBean getItemJumpMsg() {
            return itemJumpMsg;
        }

        public void setItemJumpMsg(ItemJumpMsgBean itemJumpMsg) {
            this.itemJumpMsg = itemJumpMsg;
        }


        /**
         * Nested jump target with its own type and URL, separate from the CtJumpMessage type used
         * by the other entities in this package.
         */
        public static class ItemJumpMsgBean {
            private int jumpType;
            private String jumpUrl;

            public int getJumpType() {
                return jumpType;
            }

            public void setJumpType(int jumpType) {
                this.jumpType = jumpType;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public void setJumpUrl(String jumpUrl) {
                this.jumpUrl = jumpUrl;
            }

        }
    }
}
