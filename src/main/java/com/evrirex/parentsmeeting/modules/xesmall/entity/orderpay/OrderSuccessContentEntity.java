/*
 * Has no setters or constructor arguments, so its fields are filled only by code that writes them
 * directly and otherwise stay 0, 0 and null. OrderSuccessEntity keeps a list of these in
 * courseServerInfo.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;
import java.util.List;

/**
 * 支付成功页的一个服务模块（由 Gson 按字段名读出）：模板和它的各项内容
 */
public class OrderSuccessContentEntity implements Serializable {
    /** 卡片种类：1 加微信，2 推荐，3 服务，4 网页，6 问卷 */
    private int type;
    private int templateId;
    /**
     * May be null, so readers must check it before iterating.
     */
    private List<OrderSuccessContentItemEntity> list;

    public int getType() {
        return type;
    }

    public int getTemplateId() {
        return templateId;
    }

    public List<OrderSuccessContentItemEntity> getList() {
        return list;
    }
}
