package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class RefundResultEntity implements Serializable {
    private RefundResultEntity.AdsEntity adsEntity;
    private List<RefundResultEntity.RefundItemEntity> refundItemEntityList;
    private String statusEntity;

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

    public String getStatusEntity() {
        return statusEntity;
    }

    public void setStatusEntity(String statusEntity) {
        this.statusEntity = statusEntity;
    }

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

    public static class AdsEntity implements Serializable {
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

    public static class RefundItemEntity implements Serializable {
    }
}
