/*
 * Groups the gift data attached to an order product in static nested beans; the outer class
 * declares no fields of its own. BuyGiftDetailEntity holds two BuyGiftDetailItemEntity slots, one
 * for gift goods and one for other benefits. Each item carries a list of GiveAwayInfoEntity for
 * goods or a list of OtherDataItemEntity for other benefits, and its type string tells which.
 * OrderProductEntity refers to BuyGiftDetailEntity and to lists of GiveAwayInfoEntity, so those
 * nested names are part of its API.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import com.evrirex.common.base.BaseEntity;

import java.util.List;

/**
 * 学习商品-赠送商品信息
 */
public class OrderProductGiveawayEntity extends BaseEntity {

    /**
     * 赠送商品返点信息entity
     */
    public static class GiveAwayInfoEntity extends BaseEntity {
        /**
         * 商品名
         */
        private String productName;

        /**
         * 商品个数
         */
        private String productNum;

        /**
         * 送/折
         */
        private String type;

        /**
         * Gift product name as set; null until set.
         */
        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        /**
         * Count held as a string, unlike the int productNum on OrderProductEntity, so it must be
         * parsed before arithmetic.
         */
        public String getProductNum() {
            return productNum;
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }
    }

    /**
     * 赠送商品/其他 请求参数entity
     */
    public static class BuyGiftDetailEntity extends BaseEntity{
        /**
         * 赠送商品信息
         */
        private BuyGiftDetailItemEntity goodsData;

        /**
         * 其他信息
         */
        private BuyGiftDetailItemEntity othersData;

        /**
         * Gift-goods slot; it is null when never set, so readers check it before reading its
         * lists.
         */
        public BuyGiftDetailItemEntity getGoodsData() {
            return goodsData;
        }

        public void setGoodsData(BuyGiftDetailItemEntity goodsData) {
            this.goodsData = goodsData;
        }

        /**
         * Slot for non-goods benefits, built from the same item type as goodsData.
         */
        public BuyGiftDetailItemEntity getOthersData() {
            return othersData;
        }

        public void setOthersData(BuyGiftDetailItemEntity othersData) {
            this.othersData = othersData;
        }
    }

    /**
     * 赠送商品请求参数entity
     */
    public static class BuyGiftDetailItemEntity extends BaseEntity {

        /**
         * 是否可编辑： true 可以， false 不可以
         */
        private boolean hasGoods;

        /**
         * 赠送类型：1-赠送商品  2-其他信息
         */
        private String type;

        /**
         * 其他信息字段对应类型
         */
        private List<OtherDataItemEntity> otherGiftsDetails;

        /**
         * 赠送的总商品个数
         */
        private String giftProductNum;

        /**
         * 所有赠送商品折扣后的总价格
         */
        private String allProducPrice;

        /**
         * 赠送的商品描述
         */
        private String giftproductDesc;

        /**
         * 赠送的商品列表
         */
        private List<GiveAwayInfoEntity> giftsDetails;


        /**
         * Returns the hasGoods flag as stored; nothing here ties it to whether giftsDetails is
         * empty.
         */
        public boolean isHasGoods() {
            return hasGoods;
        }

        public void setHasGoods(boolean hasGoods) {
            this.hasGoods = hasGoods;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Type code kept as a string, so it is compared as text (for example "1") rather than as a
         * number.
         */
        public String getType() {
            return type;
        }

        public void setOtherGiftsDetails(List<OtherDataItemEntity> otherGiftsDetails) {
            this.otherGiftsDetails = otherGiftsDetails;
        }

        /**
         * Entries for the other-benefits slot; each holds its giftType code, a display name and
         * product names.
         */
        public List<OtherDataItemEntity> getOtherGiftsDetails() {
            return otherGiftsDetails;
        }

        /**
         * Total gift count as a string; it is not computed from giftsDetails here.
         */
        public String getGiftProductNum() {
            return giftProductNum;
        }

        public void setGiftProductNum(String giftProductNum) {
            this.giftProductNum = giftProductNum;
        }

        /**
         * Total price string as received; nothing here sums the entries of giftsDetails into it.
         */
        public String getAllProducPrice() {
            return allProducPrice;
        }

        public void setAllProducPrice(String allProducPrice) {
            this.allProducPrice = allProducPrice;
        }

        public String getGiftproductDesc() {
            return giftproductDesc;
        }

        public void setGiftproductDesc(String giftproductDesc) {
            this.giftproductDesc = giftproductDesc;
        }

        /**
         * Gift goods entries, of the same type OrderProductEntity uses for giveAwayInfos.
         */
        public List<GiveAwayInfoEntity> getGiftsDetails() {
            return giftsDetails;
        }

        public void setGiftsDetails(List<GiveAwayInfoEntity> giftsDetails) {
            this.giftsDetails = giftsDetails;
        }
    }

    /**
     * 其他信息字段entity
     */
    public static class OtherDataItemEntity extends BaseEntity {
        /**
         * The codes are plain ints with no constants declared, so callers compare against the
         * listed numbers directly.
         */
        private int giftType; // 赠送类型 1-赠送乐币 2-赠送书籍  3-优惠券 4-蜗牛定位卡 5-物料赠送 6-延长使用权 7-扣除超出所购的优惠券余额（不在编辑里展示） 8-折扣
        /**
         * Display name held beside the code; it is not derived from giftType here.
         */
        private String giftTypeName;
        /**
         * Names of the products given under this gift type.
         */
        private List<String> giftProductNames;

        public int getGiftType() {
            return giftType;
        }

        public void setGiftType(int giftType) {
            this.giftType = giftType;
        }

        public String getGiftTypeName() {
            return giftTypeName;
        }

        public void setGiftTypeName(String giftTypeName) {
            this.giftTypeName = giftTypeName;
        }

        public List<String> getGiftProductNames() {
            return giftProductNames;
        }

        public void setGiftProductNames(List<String> giftProductNames) {
            this.giftProductNames = giftProductNames;
        }
    }
}
