/*
 * Holds the result of a refund: a status block, a list of refund line items, and an ad block whose
 * tracking info sits in a nested AdBuryInfo. The outer class and AdsEntity have setters.
 * StatusEntity and RefundItemEntity expose getters only, so their fields can only be filled by
 * code that writes fields directly.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class RefundResultEntity implements Serializable {
    private RefundResultEntity.AdsEntity adsEntity;
    /**
     * The list order is kept as given; nothing here sorts or totals the rows.
     */
    private List<RefundResultEntity.RefundItemEntity> refundItemEntityList;
    private RefundResultEntity.StatusEntity statusEntity;

    public RefundResultEntity.AdsEntity getAdsEntity() {
        return adsEntity;
    }

    public void setAdsEntity(RefundResultEntity.AdsEntity adsEntity) {
        this.adsEntity = adsEntity;
    }

    public List<RefundResultEntity.RefundItemEntity> getRefundItemEntityList() {
        return refundItemEntityList;
    }

    public void setRefundItemEntityList(List<RefundResultEntity.RefundItemEntity> refundItemEntityList) {
        this.refundItemEntityList = refundItemEntityList;
    }

    public RefundResultEntity.StatusEntity getStatusEntity() {
        return statusEntity;
    }

    public void setStatusEntity(RefundResultEntity.StatusEntity statusEntity) {
        this.statusEntity = statusEntity;
    }

    /**
     * Four tracking strings: an id and a business-info string for show, and the same pair for
     * click. They are held as given and never combined here.
     */
    public static class AdBuryInfo implements Serializable {
        private String clickBusinessInfo;
        private String clickId;
        private String showBusinessInfo;
        private String showId;
    
        public String getClickBusinessInfo() {
            return clickBusinessInfo;
        }
    
        public void setClickBusinessInfo(String clickBusinessInfo) {
            this.clickBusinessInfo = clickBusinessInfo;
        }
    
        public String getClickId() {
            return clickId;
        }
    
        public void setClickId(String clickId) {
            this.clickId = clickId;
        }
    
        public String getShowBusinessInfo() {
            return showBusinessInfo;
        }
    
        public void setShowBusinessInfo(String showBusinessInfo) {
            this.showBusinessInfo = showBusinessInfo;
        }
    
        public String getShowId() {
            return showId;
        }
    
        public void setShowId(String showId) {
            this.showId = showId;
        }
    }

    /**
     * Ad image URL, link URL and bury info; all three start null, and none is checked when set.
     */
    public static class AdsEntity implements Serializable {
        /**
         * Nested rather than flat, so reading click or show ids needs a null check on buryInfo
         * first.
         */
        private RefundResultEntity.AdBuryInfo buryInfo;
        private String imgUrl;
        private String linkUrl;
    
        public RefundResultEntity.AdBuryInfo getBuryInfo() {
            return buryInfo;
        }
    
        public void setBuryInfo(RefundResultEntity.AdBuryInfo buryInfo) {
            this.buryInfo = buryInfo;
        }
    
        public String getImgUrl() {
            return imgUrl;
        }
    
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    
        public String getLinkUrl() {
            return linkUrl;
        }
    
        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    /** 退课结果：type 1 为已退款 */
    public static class StatusEntity implements Serializable {
        /**
         * No setters exist for these three fields, so a StatusEntity built with new keeps title
         * and subTitle null and type 0.
         */
        private String title;
        private String subTitle;
        /**
         * Holds 0 when the field was never written, which is not the refunded value.
         */
        private int type;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public int getType() {
            return type;
        }
    }

    /** 退款明细的一行：名称和金额 */
    public static class RefundItemEntity implements Serializable {
        /**
         * Like StatusEntity, this class has only getters, so both strings stay null unless written
         * directly; content is a string, not a number.
         */
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
