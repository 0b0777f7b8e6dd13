/*
 * Builds an add-to-cart request. newCartBody makes a body, setProductId can be chained on it, and
 * addCart appends the body to the list.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 续报中心加入购物车的课程：主课和选中的联报课，每门一条（按字段名转成 productInfo）
 */
public class RenewAddCartEntity implements Serializable {
    /**
     * Created eagerly so addCart works on a new instance; getAddCartEntityList returns this same
     * list, not a copy.
     */
    private List<AddCartBodyEntity> addCartEntityList = new ArrayList<>();

    public static AddCartBodyEntity newCartBody() {
        return new AddCartBodyEntity();
    }

    public void addCart(AddCartBodyEntity addCartBodyEntity) {
        addCartEntityList.add(addCartBodyEntity);
    }

    public List<AddCartBodyEntity> getAddCartEntityList() {
        return addCartEntityList;
    }

    public static class AddCartBodyEntity implements Serializable {
        /** 课程 id-班级 id */
        private String productId;
        /** 联报课的主课 */
        private String parentProductId;
        private String promotionId;
        private String promotionType;

        /**
         * The only setter that returns this, so newCartBody().setProductId(id) can be passed
         * straight to addCart. The other setters return void and need separate statements.
         */
        public AddCartBodyEntity setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public void setParentProductId(String parentProductId) {
            this.parentProductId = parentProductId;
        }

        public void setPromotionId(String promotionId) {
            this.promotionId = promotionId;
        }

        public void setPromotionType(String promotionType) {
            this.promotionType = promotionType;
        }
    }
}
