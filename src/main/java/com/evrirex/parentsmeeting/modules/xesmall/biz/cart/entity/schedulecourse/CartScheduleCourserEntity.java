package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulecourse;

import java.io.Serializable;

public class CartScheduleCourserEntity implements Serializable {
    public int clashType;
    public String productId;
}
