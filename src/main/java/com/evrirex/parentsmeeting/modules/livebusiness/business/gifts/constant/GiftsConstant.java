/*
 * Shared gift constants: the chat message type that marks a gift danmaku, and the keys that look
 * up the gift-list and send URLs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.constant;

public class GiftsConstant {

    public static final String LIVE_BUSINESS_GIFT_DANMU_ID = "10106";//送礼 弹幕id
    public static final String URL_LIVE_BUSINESS_GET_GIFTS_INFO = "getGiftList"; //获取礼物列表
    public static final String URL_LIVE_BUSINESS_SEND_GIFTS = "sendGift";	  //赠送礼物
}
