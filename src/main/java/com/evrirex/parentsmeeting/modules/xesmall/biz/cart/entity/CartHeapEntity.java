/*
 * Holds one promotion block of the cart list: its promotion info, which may be null, and its
 * course groups. parseCartList turns each heap into one display block.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;
import java.util.List;

public class CartHeapEntity implements Serializable {
    private CartPromotionInfoEntity heapInfo;
    private List<CartGroupEntity> list;

    public CartPromotionInfoEntity getHeapInfo() {
        return heapInfo;
    }

    public void setHeapInfo(CartPromotionInfoEntity heapInfo) {
        this.heapInfo = heapInfo;
    }

    public List<CartGroupEntity> getList() {
        return list;
    }

    public void setList(List<CartGroupEntity> list) {
        this.list = list;
    }
}
