/*
 * Holds the add-to-cart response. It has the verification fields inherited from
 * CartVerifyResultEntity plus the cart ids of the added courses, and addCourseToCart fills it with
 * JsonUtil.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.util.List;

/**
 * 活动凑单页加购的结果：status 1 为已加购，其余由校验弹窗说明原因
 */
public class AddCartEntity extends CartVerifyResultEntity {
    private List<String> cartIdList;

    public List<String> getCartIdList() {
        return cartIdList;
    }

    public void setCartIdList(List<String> cartIdList) {
        this.cartIdList = cartIdList;
    }
}
