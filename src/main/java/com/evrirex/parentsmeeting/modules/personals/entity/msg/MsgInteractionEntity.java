package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 互动消息（评论、回复）
 */
public class MsgInteractionEntity {

    /**
     * 评论里带的商品：名称和跳转地址
     */
    public static class MsgSellInfo {
        public String sellName;
        public String jumpUrl;
    }
}
