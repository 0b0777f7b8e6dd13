/*
 * Response holder for a creator lookup: stat and msg describe the result, and DataBean carries the
 * creator's id, name, avatar, introduction, fan count and whether the current user follows them.
 * All fields are plain values filled through setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity;

/**
 * 主讲老师(创作者)的信息和关注状态
 */
public class CreatorInfoEntity {
    private int stat;
    /**
     * Only a setter exists, so nothing in this class reads msg back.
     */
    private String msg;
    /**
     * Null until setData is called; check it before reading the creator fields.
     */
    private DataBean data;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class DataBean {
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String creatorIntroduction;
        /**
         * The fan count is kept as a string, so no numeric formatting happens here.
         */
        private String fansNum;
        private boolean isFollowed;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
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

        public String getCreatorIntroduction() {
            return creatorIntroduction;
        }

        public void setCreatorIntroduction(String creatorIntroduction) {
            this.creatorIntroduction = creatorIntroduction;
        }

        public String getFansNum() {
            return fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        /**
         * The getter is named isIsFollowed, pairing with setIsFollowed for the boolean field
         * isFollowed.
         */
        public boolean isIsFollowed() {
            return isFollowed;
        }

        public void setIsFollowed(boolean isFollowed) {
            this.isFollowed = isFollowed;
        }
}
}
