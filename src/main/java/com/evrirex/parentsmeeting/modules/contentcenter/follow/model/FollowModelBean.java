/*
 * Holds one page of creators: a total, an integer end flag and the entries. Each entry has an id,
 * name, introduction, avatar, jump schema and a followed flag, which is the only field with a
 * setter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.model;

import java.util.ArrayList;

/**
 * 关注/推荐的创作者列表的一页
 */
public class FollowModelBean {
    private int total;
    /**
     * An int, not a boolean; FollowPresenter hands it to the view unchanged.
     */
    private int isEnd;
    private ArrayList<ListBean> list;

    public int getTotal() {
        return total;
    }

    public int getIsEnd() {
        return isEnd;
    }

    /**
     * Has no initializer, so it is null unless the parsed JSON fills it, and it is passed on as
     * is.
     */
    public ArrayList<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String creatorId;
        private String creatorName;
        private String creatorIntroduction;
        private String creatorAvatar;
        private String jumpSchema;
        private boolean followed;

        public String getCreatorId() {
            return creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public String getJumpSchema() {
            return jumpSchema;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }
    }
}
