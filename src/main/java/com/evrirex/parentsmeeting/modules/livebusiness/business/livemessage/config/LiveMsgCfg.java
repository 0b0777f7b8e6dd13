/*
 * Key names for fields read from a message's text object, such as titleId and evenexc.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.config;

public interface LiveMsgCfg {
    String IRC_TITLEKEY = "titleId";
    /**
     * group模式
     */
    String IRC_GROUPID = "groupId";
    /**
     * 连击数
     */
    String IRC_EVENEXC = "evenexc";
}
