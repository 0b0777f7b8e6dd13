package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.config;

/**
 * 直播间聊天互动的一些公用数据
 *
 */
public class ForumInteractionConfig {
    /**
     * 上一次触发聊天互动的时间，用SP保存
     */
    public static String SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME="sp_live_chat_interaction_last_trigger_time";
}
