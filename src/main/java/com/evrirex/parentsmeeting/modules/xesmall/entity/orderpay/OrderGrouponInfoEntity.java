/*
 * Models the state of a group buy for an order: one detail record with counts, a status, an end
 * time and a poster URL, plus a list of member entries, each with a name, avatar path, student id
 * and master flag. Both nested classes are plain Serializable holders, so the whole tree can
 * travel as one Serializable value. The outer class neither checks nor derives anything, and
 * nothing ties the counts in the detail record to the size of the member list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderGrouponInfoEntity implements Serializable {
    /**
     * Nothing here gives it a default, so it stays null until set and readers must check it.
     */
    private OrderGrouponInfoEntity.OrderGrouponDetailEntity grouponDetail;
    /**
     * Declared as ArrayList rather than List, so the setter only takes that concrete type;
     * ArrayList is Serializable, which keeps this field serializable.
     */
    private ArrayList<OrderGrouponInfoEntity.UserInfoEntity> userInfo;

    public OrderGrouponInfoEntity.OrderGrouponDetailEntity getGrouponDetail() {
        return grouponDetail;
    }

    public void setGrouponDetail(OrderGrouponInfoEntity.OrderGrouponDetailEntity grouponDetail) {
        this.grouponDetail = grouponDetail;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object too.
     */
    public ArrayList<OrderGrouponInfoEntity.UserInfoEntity> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(ArrayList<OrderGrouponInfoEntity.UserInfoEntity> userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Holds the group's numbers exactly as set, with no range checks and no check that
     * remainingNum stays within grouponNum.
     */
    public static class OrderGrouponDetailEntity implements Serializable {
        /**
         * Kept as an int, while the other time fields in this package are Strings, so code that
         * reads times here needs different handling.
         */
        private int endTime;
        private String groupPosterUrl;
        private int grouponNum;
        private String grouponOrderNum;
        private int grouponProType;
        /**
         * An int flag rather than a boolean; each UserInfoEntity has its own isGroupMaster, and
         * the two are stored separately with nothing keeping them in step.
         */
        private int isGroupMaster;
        private int remainingNum;
        private int status;
    
        public int getEndTime() {
            return endTime;
        }
    
        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    
        public String getGroupPosterUrl() {
            return groupPosterUrl;
        }
    
        public void setGroupPosterUrl(String groupPosterUrl) {
            this.groupPosterUrl = groupPosterUrl;
        }
    
        public int getGrouponNum() {
            return grouponNum;
        }
    
        public void setGrouponNum(int grouponNum) {
            this.grouponNum = grouponNum;
        }
    
        public String getGrouponOrderNum() {
            return grouponOrderNum;
        }
    
        public void setGrouponOrderNum(String grouponOrderNum) {
            this.grouponOrderNum = grouponOrderNum;
        }
    
        public int getGrouponProType() {
            return grouponProType;
        }
    
        public void setGrouponProType(int grouponProType) {
            this.grouponProType = grouponProType;
        }
    
        public int getIsGroupMaster() {
            return isGroupMaster;
        }
    
        public void setIsGroupMaster(int isGroupMaster) {
            this.isGroupMaster = isGroupMaster;
        }
    
        public int getRemainingNum() {
            return remainingNum;
        }
    
        public void setRemainingNum(int remainingNum) {
            this.remainingNum = remainingNum;
        }
    
        public int getStatus() {
            return status;
        }
    
        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * One member of the group; the outer userInfo list holds one of these per member, in the order
     * given.
     */
    public static class UserInfoEntity implements Serializable {
        private String avatarPath;
        private int isGroupMaster;
        private String name;
        private String stuId;
    
        public String getAvatarPath() {
            return avatarPath;
        }
    
        public void setAvatarPath(String avatarPath) {
            this.avatarPath = avatarPath;
        }
    
        public int getIsGroupMaster() {
            return isGroupMaster;
        }
    
        public void setIsGroupMaster(int isGroupMaster) {
            this.isGroupMaster = isGroupMaster;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getStuId() {
            return stuId;
        }
    
        public void setStuId(String stuId) {
            this.stuId = stuId;
        }
    }
}
