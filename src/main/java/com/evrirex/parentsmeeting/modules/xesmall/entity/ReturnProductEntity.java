/*
 * Mutable bean for a product-return screen. It holds a list of ReturnInfo items and a list of
 * ReturnReason choices, agreement, tips and warning text, three kind flags (course, eCard,
 * numCard) and an int productType. Each ReturnInfo bundles a PriceInfo with amounts as Strings, a
 * ProductInfo with display text, an item id and two flags. The lists have no initialiser, so they
 * are null until set and callers must check before iterating. The nested classes are static, so
 * they can be built without a parent object.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class ReturnProductEntity implements Serializable {
    private String agreement;
    /**
     * Null until setReturnInfoList is called. An empty list and a missing list are therefore
     * different states.
     */
    private List<ReturnProductEntity.ReturnInfo> returnInfoList;
    private List<ReturnProductEntity.ReturnReason> returnReasonList;
    private String tips;
    private String warning;
    /**
     * course, eCard and numCard are independent booleans. Nothing here keeps them mutually
     * exclusive or checks them against productType.
     */
    private boolean course;
    private boolean eCard;
    private boolean numCard;
    /**
     * Defaults to 0 when never set. This code defines no meaning for its values.
     */
    private int productType;

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    /**
     * Returns the stored list itself, which may be null. Changes made through it affect this
     * object.
     */
    public List<ReturnProductEntity.ReturnInfo> getReturnInfoList() {
        return returnInfoList;
    }

    public void setReturnInfoList(List<ReturnProductEntity.ReturnInfo> returnInfoList) {
        this.returnInfoList = returnInfoList;
    }

    public List<ReturnProductEntity.ReturnReason> getReturnReasonList() {
        return returnReasonList;
    }

    public void setReturnReasonList(List<ReturnProductEntity.ReturnReason> returnReasonList) {
        this.returnReasonList = returnReasonList;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public boolean isCourse() {
        return course;
    }

    public void setCourse(boolean course) {
        this.course = course;
    }

    public boolean isECard() {
        return eCard;
    }

    public void setECard(boolean eCard) {
        this.eCard = eCard;
    }

    public boolean isNumCard() {
        return numCard;
    }

    public void setNumCard(boolean numCard) {
        this.numCard = numCard;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * Amounts for one returned item. All of them are Strings, so any decimal places or formatting
     * pass through unchanged and no sum is computed here.
     */
    public static class PriceInfo implements Serializable {
        private String gongbenfei;
        private String returnPayCnt;
        private String returnPrice;
    
        public String getGongbenfei() {
            return gongbenfei;
        }
    
        public void setGongbenfei(String gongbenfei) {
            this.gongbenfei = gongbenfei;
        }
    
        public String getReturnPayCnt() {
            return returnPayCnt;
        }
    
        public void setReturnPayCnt(String returnPayCnt) {
            this.returnPayCnt = returnPayCnt;
        }
    
        public String getReturnPrice() {
            return returnPrice;
        }
    
        public void setReturnPrice(String returnPrice) {
            this.returnPrice = returnPrice;
        }
    }

    /**
     * Display text for one returned item. Every field is a String with no validation, and any of
     * them may be null.
     */
    public static class ProductInfo implements Serializable {
        private String productName;
        private String productTag;
        private String realPrice;
        private String showName;
        private String subjectName;
        private String teacherName;
    
        public String getProductName() {
            return productName;
        }
    
        public void setProductName(String productName) {
            this.productName = productName;
        }
    
        public String getProductTag() {
            return productTag;
        }
    
        public void setProductTag(String productTag) {
            this.productTag = productTag;
        }
    
        public String getRealPrice() {
            return realPrice;
        }
    
        public void setRealPrice(String realPrice) {
            this.realPrice = realPrice;
        }
    
        public String getShowName() {
            return showName;
        }
    
        public void setShowName(String showName) {
            this.showName = showName;
        }
    
        public String getSubjectName() {
            return subjectName;
        }
    
        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    
        public String getTeacherName() {
            return teacherName;
        }
    
        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }
    }

    /**
     * One item the user may return. It joins price and product details to stuProductId. canRefund
     * and returnOthers default to false when not set.
     */
    public static class ReturnInfo implements Serializable {
        /**
         * May be null. getPriceInfo returns it unchanged, so callers must check before reading
         * amounts.
         */
        private ReturnProductEntity.PriceInfo priceInfo;
        private ReturnProductEntity.ProductInfo productInfo;
        private String stuProductId;
        private boolean canRefund;
        private boolean returnOthers;
    
        public ReturnProductEntity.PriceInfo getPriceInfo() {
            return priceInfo;
        }
    
        public void setPriceInfo(ReturnProductEntity.PriceInfo priceInfo) {
            this.priceInfo = priceInfo;
        }
    
        public ReturnProductEntity.ProductInfo getProductInfo() {
            return productInfo;
        }
    
        public void setProductInfo(ReturnProductEntity.ProductInfo productInfo) {
            this.productInfo = productInfo;
        }
    
        public String getStuProductId() {
            return stuProductId;
        }
    
        public void setStuProductId(String stuProductId) {
            this.stuProductId = stuProductId;
        }
    
        public boolean isCanRefund() {
            return canRefund;
        }
    
        public void setCanRefund(boolean canRefund) {
            this.canRefund = canRefund;
        }
    
        public boolean isReturnOthers() {
            return returnOthers;
        }
    
        public void setReturnOthers(boolean returnOthers) {
            this.returnOthers = returnOthers;
        }
    }

    /**
     * One selectable return reason. reasonId is declared boolean, so it holds only true or false.
     * Its getter uses the get- prefix, not is-.
     */
    public static class ReturnReason implements Serializable {
        private String reasonDesc;
        private boolean reasonId;
        /**
         * selected and select are two separate flags. Setting one never changes the other, so code
         * must read the same flag it writes.
         */
        private boolean selected;
        private boolean select;
    
        public String getReasonDesc() {
            return reasonDesc;
        }
    
        public void setReasonDesc(String reasonDesc) {
            this.reasonDesc = reasonDesc;
        }
    
        public boolean getReasonId() {
            return reasonId;
        }
    
        public void setReasonId(boolean reasonId) {
            this.reasonId = reasonId;
        }
    
        public boolean isSelected() {
            return selected;
        }
    
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    
        public boolean isSelect() {
            return select;
        }
    
        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
