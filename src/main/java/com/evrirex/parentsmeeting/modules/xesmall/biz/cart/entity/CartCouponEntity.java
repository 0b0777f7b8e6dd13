/*
 * Describes coupon pricing on two levels. The top level has a total, a real total, a coupon amount
 * and a list of entries; each entry has a title, a price and sub entries with their own title and
 * price. All prices are kept as strings, so any arithmetic needs parsing first. Each entry's
 * expand flag can be changed through its setter, while sub entries have only getters.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;
import java.util.List;

public class CartCouponEntity implements Serializable {
    private String buryCourseId;
    private String couponPrice;
    /**
     * Each element is one entry of the breakdown, and each can hold its own sub entries.
     */
    private List<CartCouponEntity.CouponCourseEntity> couponTypeEntityList;
    private String totalPrice;
    private String totalRealPrice;

    public String getBuryCourseId() {
        return buryCourseId;
    }

    public void setBuryCourseId(String buryCourseId) {
        this.buryCourseId = buryCourseId;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public List<CartCouponEntity.CouponCourseEntity> getCouponTypeEntityList() {
        return couponTypeEntityList;
    }

    public void setCouponTypeEntityList(List<CartCouponEntity.CouponCourseEntity> couponTypeEntityList) {
        this.couponTypeEntityList = couponTypeEntityList;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalRealPrice() {
        return totalRealPrice;
    }

    public void setTotalRealPrice(String totalRealPrice) {
        this.totalRealPrice = totalRealPrice;
    }

    public static class CouponCourseEntity implements Serializable {
        private List<CartCouponEntity.CouponSubCourseEntity> couponSubCourseEntities;
        private String price;
        private String title;
        /**
         * expand is false until it is set; the setter lets an entry's state change after loading.
         */
        private boolean expand;
    
        public List<CartCouponEntity.CouponSubCourseEntity> getCouponSubCourseEntities() {
            return couponSubCourseEntities;
        }
    
        public void setCouponSubCourseEntities(List<CartCouponEntity.CouponSubCourseEntity> couponSubCourseEntities) {
            this.couponSubCourseEntities = couponSubCourseEntities;
        }
    
        public String getPrice() {
            return price;
        }
    
        public void setPrice(String price) {
            this.price = price;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public boolean isExpand() {
            return expand;
        }
    
        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }

    /**
     * Read-only: it has no setters and no constructor, so its title and price can be filled only
     * by reflection-based deserialization.
     */
    public static class CouponSubCourseEntity implements Serializable {
        private String title;
        private String price;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }
}
