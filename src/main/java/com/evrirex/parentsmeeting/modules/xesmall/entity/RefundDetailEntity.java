/*
 * Holds refund detail data: amounts as strings, a status code with its display name, a refund time
 * description, tip strings, a product info part and a list of reasons. The two nested classes are
 * plain Serializable holders, so the whole object serializes as one tree. None of the methods
 * validates or derives a value.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class RefundDetailEntity implements Serializable {
    /**
     * ppcPrice and price are both unparsed strings; nothing here adds or compares them.
     */
    private String ppcPrice;
    private String price;
    /**
     * Starts null, as do the two lists, until a setter runs.
     */
    private RefundDetailEntity.ProductInfoEntity productInfoEntity;
    private List<RefundDetailEntity.ReasonEntity> reasonEntityList;
    private String refundTimeDesc;
    /**
     * Despite its name, this list holds plain strings, not entity objects.
     */
    private List<String> refundTipEntityList;
    /**
     * status and statusName are set separately, so nothing guarantees that the name matches the
     * code.
     */
    private int status;
    private String statusName;

    public String getPpcPrice() {
        return ppcPrice;
    }

    public void setPpcPrice(String ppcPrice) {
        this.ppcPrice = ppcPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public RefundDetailEntity.ProductInfoEntity getProductInfoEntity() {
        return productInfoEntity;
    }

    public void setProductInfoEntity(RefundDetailEntity.ProductInfoEntity productInfoEntity) {
        this.productInfoEntity = productInfoEntity;
    }

    /**
     * Returns the stored list itself, so edits made by a caller show up in this entity.
     */
    public List<RefundDetailEntity.ReasonEntity> getReasonEntityList() {
        return reasonEntityList;
    }

    public void setReasonEntityList(List<RefundDetailEntity.ReasonEntity> reasonEntityList) {
        this.reasonEntityList = reasonEntityList;
    }

    public String getRefundTimeDesc() {
        return refundTimeDesc;
    }

    public void setRefundTimeDesc(String refundTimeDesc) {
        this.refundTimeDesc = refundTimeDesc;
    }

    public List<String> getRefundTipEntityList() {
        return refundTipEntityList;
    }

    public void setRefundTipEntityList(List<String> refundTipEntityList) {
        this.refundTipEntityList = refundTipEntityList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    /**
     * Product and subject names for the refunded item, as two independent strings.
     */
    public static class ProductInfoEntity implements Serializable {
        private String productName;
        private String subjectName;
    
        public String getProductName() {
            return productName;
        }
    
        public void setProductName(String productName) {
            this.productName = productName;
        }
    
        public String getSubjectName() {
            return subjectName;
        }
    
        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }

    /**
     * One refund reason: a name, a description, and a link given as a label plus a URL string. The
     * URL is stored as is and never parsed or checked.
     */
    public static class ReasonEntity implements Serializable {
        private String desc;
        private String linkName;
        private String linkUrl;
        private String name;
    
        public String getDesc() {
            return desc;
        }
    
        public void setDesc(String desc) {
            this.desc = desc;
        }
    
        public String getLinkName() {
            return linkName;
        }
    
        public void setLinkName(String linkName) {
            this.linkName = linkName;
        }
    
        public String getLinkUrl() {
            return linkUrl;
        }
    
        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    }
}
