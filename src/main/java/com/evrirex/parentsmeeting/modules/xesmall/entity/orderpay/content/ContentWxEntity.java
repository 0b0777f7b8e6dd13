package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;
import java.io.Serializable;

public class ContentWxEntity implements Serializable {
    private OrderSuccessContentItemEntity info;
    private int templateId;

    public OrderSuccessContentItemEntity getInfo() {
        return info;
    }

    public void setInfo(OrderSuccessContentItemEntity info) {
        this.info = info;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
