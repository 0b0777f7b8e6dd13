/*
 * Serializable holder for the review state of a user's nickname, real name and avatar. Each of the
 * three is a nested ReviewStatusEntity that carries a status code and the data under review. The
 * outer class only stores and returns these three objects.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

public class UsersReviewStatusEntity implements Serializable {

    /**
     * 昵称的审核状态
     */
    private ReviewStatusEntity nickname;

    /**
     * 真实姓名的审核状态
     */
    private ReviewStatusEntity realname;

    /**
     * 头像的审核状态
     */
    private ReviewStatusEntity avatar;

    public ReviewStatusEntity getRealname() {
        return realname;
    }

    public void setRealname(ReviewStatusEntity realname) {
        this.realname = realname;
    }

    public ReviewStatusEntity getNickname() {
        return nickname;
    }

    public void setNickname(ReviewStatusEntity nickname) {
        this.nickname = nickname;
    }

    public ReviewStatusEntity getAvatar() {
        return avatar;
    }

    public void setAvatar(ReviewStatusEntity avatar) {
        this.avatar = avatar;
    }

    /**
     * Static and Serializable, so the outer object can be serialized together with its three
     * fields; a nested type that was not Serializable would make Java serialization throw
     * NotSerializableException.
     */
    public static class ReviewStatusEntity implements Serializable{

        /**
         * 审核状态
         */
        private int review_status;
        /**
         * 审核的数据
         */
        private String review_data;
        /**
         * A second int status, kept apart from review_status; like it, it reads as 0 when never
         * set.
         */
        private int tal_review_status;

        public int getReview_status() {
            return review_status;
        }

        public void setReview_status(int review_status) {
            this.review_status = review_status;
        }

        public String getReview_data() {
            return review_data;
        }

        public void setReview_data(String review_data) {
            this.review_data = review_data;
        }

        public int getTal_review_status() {
            return tal_review_status;
        }

        public void setTal_review_status(int tal_review_status) {
            this.tal_review_status = tal_review_status;
        }
    }
}
