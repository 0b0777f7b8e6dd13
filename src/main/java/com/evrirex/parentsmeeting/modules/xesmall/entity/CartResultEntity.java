/*
 * Holds the server replies for adding a course to the cart, for the check made before signing up,
 * and for the cart badge count. Each reply is a nested read-only type, and the outer class has no
 * fields of its own and only groups them. Callers branch on AddCartResultEntity.isSuccess or
 * getStatus, read SignCheckEntity.getNextPageNo to pick the next screen, and call
 * AddCartCountEntity.showCount before drawing a count.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车的加购、报名检查和数量的结果（由 Gson 按字段名读出）
 */
public class CartResultEntity implements Serializable {

    /** 加入购物车的结果 */
    public static class AddCartResultEntity implements Serializable {
        /** 0 成功；10003 已报名；10004 需先购买前置课；20002 已在购物车中 */
        private int status;
        private String msg;
        private String expMsg;
        /**
         * Stays null when the reply carries no such array, so callers must check it before
         * iterating.
         */
        private List<ExpMsgEntity> expMsgEntities;

        public int getStatus() {
            return status;
        }

        /**
         * Only status 0 returns true, so every other code, including the already-in-cart one, is
         * treated as not successful.
         */
        public boolean isSuccess() {
            return status == 0;
        }

        public String getMsg() {
            return msg;
        }

        public String getExpMsg() {
            return expMsg;
        }

        /**
         * True only when expMsg is neither null nor empty, which lets callers skip the message
         * without their own null check.
         */
        public boolean hasExpMsg() {
            return !TextUtils.isEmpty(expMsg);
        }

        public List<ExpMsgEntity> getExpMsgEntities() {
            return expMsgEntities;
        }
    }

    /** 加购失败所涉及的课程 */
    public static class ExpMsgEntity implements Serializable {
        private int courseId;

        public int getCourseId() {
            return courseId;
        }
    }

    /** 报名前的检查：nextPageNo 0 提示，1 去学习，2 确认订单，3 推荐优惠 */
    public static class SignCheckEntity implements Serializable {
        private int nextPageNo;
        private String msg;
        private String courseName;

        public int getNextPageNo() {
            return nextPageNo;
        }

        public String getMsg() {
            return msg;
        }

        public String getCourseName() {
            return courseName;
        }
    }

    /** 购物车里的课程数 */
    public static class AddCartCountEntity implements Serializable {
        private int showCart;
        private String num;

        public boolean showCount() {
            // Needs all three conditions. For example, showCart 1 with num "3" gives true, while
            // num "0", "" or null gives false, and so does showCart 0 with any num.
            return showCart == 1 && !TextUtils.isEmpty(num) && !"0".equals(num);
        }

        public String getCountStr() {
            return num;
        }
    }
}
