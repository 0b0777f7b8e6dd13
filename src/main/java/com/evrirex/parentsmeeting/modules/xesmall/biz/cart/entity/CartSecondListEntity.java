/*
 * Serializable holder for one block of the cart list: activity notes, the courses in it, an
 * optional promotion banner and a price summary, each reached through plain getters and setters.
 * The nested PromotionInfo keeps the banner's colours, end time and description as strings, so any
 * parsing of the end time is left to callers.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;
import java.util.List;

public class CartSecondListEntity implements Serializable {
    /**
     * Each entry is what CartActivityInfoItem renders, title entries in bold.
     */
    private List<CartActivityInfoEntity> activityInfo;
    /**
     * Courses of this block; each one is bound into a card by CartCourseItem.
     */
    private List<CartCourseEntity> list;
    private CartSecondListEntity.PromotionInfo promotionInfo;
    private CartSubPriceEntity subPriceEntity;

    public List<CartActivityInfoEntity> getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(List<CartActivityInfoEntity> activityInfo) {
        this.activityInfo = activityInfo;
    }

    public List<CartCourseEntity> getList() {
        return list;
    }

    public void setList(List<CartCourseEntity> list) {
        this.list = list;
    }

    public CartSecondListEntity.PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(CartSecondListEntity.PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public CartSubPriceEntity getSubPriceEntity() {
        return subPriceEntity;
    }

    public void setSubPriceEntity(CartSubPriceEntity subPriceEntity) {
        this.subPriceEntity = subPriceEntity;
    }

    /**
     * Banner data; fields stay null until set, since nothing here supplies defaults.
     */
    public static class PromotionInfo implements Serializable {
        private List<String> colorList;
        private String endTime;
        private String promotionDesc;
    
        public List<String> getColorList() {
            return colorList;
        }
    
        public void setColorList(List<String> colorList) {
            this.colorList = colorList;
        }
    
        public String getEndTime() {
            return endTime;
        }
    
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    
        public String getPromotionDesc() {
            return promotionDesc;
        }
    
        public void setPromotionDesc(String promotionDesc) {
            this.promotionDesc = promotionDesc;
        }
    }
}
