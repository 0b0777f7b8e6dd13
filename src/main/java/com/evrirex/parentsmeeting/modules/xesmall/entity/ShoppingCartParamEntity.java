package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class ShoppingCartParamEntity implements Serializable {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
