/*
 * Wraps a lecture creator's details in data, which getCreatorInfo fills by converting the response
 * JSON into DataBean.
 */
package com.evrirex.parentsmeeting.modules.publiclive.entity;

/**
 * 讲座的创作者：名字、头像、粉丝数及当前用户是否已关注
 */
public class PublicLiveCreatorInfoEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String fansNum;
        /**
         * Defaults to false when the response does not set it.
         */
        private boolean isFollowed;

        public String getCreatorId() {
            return creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public String getFansNum() {
            return fansNum;
        }

        public boolean isIsFollowed() {
            return isFollowed;
        }
    }
}
