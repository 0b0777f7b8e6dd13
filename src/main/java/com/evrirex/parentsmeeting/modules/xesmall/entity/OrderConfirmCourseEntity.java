/*
 * Extends CourseMallEntity with gift, promotion, labelling and source fields for order
 * confirmation; the gift fields are typed by OrderProductGiveawayEntity's nested classes. Because
 * it is a CourseMallEntity, an instance fits into OrderConfirmItemEntity's List<CourseMallEntity>.
 * Code reading that list has to check or cast the element type to reach these extra fields. Each
 * accessor stores or returns one field unchanged.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.util.List;

public class OrderConfirmCourseEntity extends CourseMallEntity {
    private OrderProductGiveawayEntity.BuyGiftDetailEntity buyGiftDetail;
    private List<OrderProductGiveawayEntity.GiveAwayInfoEntity> buyGiftInfo;
    private String label;
    /**
     * productType reads 0 until set, and no codes are checked here.
     */
    private int productType;
    /**
     * promotionAmt and totalSections are held as strings, so nothing here parses or sums them;
     * arithmetic on them needs a conversion by the caller.
     */
    private String promotionAmt;
    private List<String> promotionDescs;
    private String promotionType;
    private String sourceId;
    private String totalSections;

    public OrderProductGiveawayEntity.BuyGiftDetailEntity getBuyGiftDetail() {
        return buyGiftDetail;
    }

    public void setBuyGiftDetail(OrderProductGiveawayEntity.BuyGiftDetailEntity buyGiftDetail) {
        this.buyGiftDetail = buyGiftDetail;
    }

    public List<OrderProductGiveawayEntity.GiveAwayInfoEntity> getBuyGiftInfo() {
        return buyGiftInfo;
    }

    public void setBuyGiftInfo(List<OrderProductGiveawayEntity.GiveAwayInfoEntity> buyGiftInfo) {
        this.buyGiftInfo = buyGiftInfo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getPromotionAmt() {
        return promotionAmt;
    }

    public void setPromotionAmt(String promotionAmt) {
        this.promotionAmt = promotionAmt;
    }

    public List<String> getPromotionDescs() {
        return promotionDescs;
    }

    public void setPromotionDescs(List<String> promotionDescs) {
        this.promotionDescs = promotionDescs;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getTotalSections() {
        return totalSections;
    }

    public void setTotalSections(String totalSections) {
        this.totalSections = totalSections;
    }

}
