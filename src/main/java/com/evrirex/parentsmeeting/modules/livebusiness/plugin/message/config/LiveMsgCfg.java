/*
 * String keys for group id, team title and interactive PK data; ChatMsgKeyWord holds the same
 * three values under its own names.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.config;

public interface LiveMsgCfg {

    /**
     * 群组id
     */
    String IRC_GROUPID = "groupId";
    /**
     * 战队数据
     */
    String IRC_TITLEKEY = "titleId";
    /**
     * 互动pk数据
     */
    String IRC_EVENEXC = "evenexc";
}
