package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import java.io.Serializable;
import java.util.List;

public class ContentCreatorEntity implements Serializable {
    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
