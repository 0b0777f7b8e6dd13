package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import java.io.Serializable;

public class ContentServiceEntity implements Serializable {
    private String item;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
