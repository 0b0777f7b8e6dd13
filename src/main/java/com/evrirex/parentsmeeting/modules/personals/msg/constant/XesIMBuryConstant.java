/*
 * String codes for card click actions, the card message type and two categories (report and
 * message tab). Values overlap across groups: "2" is both a click target and a category.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.constant;

public class XesIMBuryConstant {

    /**
     * 卡片评论点击
     */
    public static final String MSG_CLICK_CARD_COMMENT = "1";
    /**
     * 卡片内容点击
     */
    public static final String MSG_CLICK_CARD_CONTENT = "2";
    /**
     * 精选链接点击
     */
    public static final String MSG_CLICK_CARD_GOOD_LINK = "3";

    /**
     * 卡片消息
     */
    public static final String MSG_TYPE_CARD = "4";

    /**
     * 举报消息
     */
    public static final String CATEGORY_REPORT = "2";
    /**
     * 消息tab
     */
    public static final String CATEGORY_MESSAGE = "3";
}
