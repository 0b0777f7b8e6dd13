package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;
import java.util.List;

public class AddCartEntity implements Serializable {
    private List<String> cartIdList;
    private int status;

    public List<String> getCartIdList() {
        return cartIdList;
    }

    public void setCartIdList(List<String> cartIdList) {
        this.cartIdList = cartIdList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
