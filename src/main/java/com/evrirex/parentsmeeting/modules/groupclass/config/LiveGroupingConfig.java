/*
 * Integer constants for live group-class matching: a business id, a classmate partner type, a TCP
 * message type for the in-progress state, and three Lottie role types.
 */
package com.evrirex.parentsmeeting.modules.groupclass.config;

/**
 * Description:匹配配置
 * <p>
 */
public interface LiveGroupingConfig {
    int LIVE_GROUP_CLASS_BIZ_ID = 3;
    //同班同学 匹配
    int LIVE_GROUP_CLASS_PARTNER_TYPE = 1;
    //tcp 匹配中 消息
    int LIVE_GROUP_CLASS_TCP_TYPE_GROUPING = 15;
    int LIVE_GROUP_CLASS_LOTTIE_TYPE_MY = 1;
    int LIVE_GROUP_CLASS_LOTTIE_TYPE_OTHER = 2;
    int LIVE_GROUP_CLASS_LOTTIE_TYPE_TITLE = 3;
}
