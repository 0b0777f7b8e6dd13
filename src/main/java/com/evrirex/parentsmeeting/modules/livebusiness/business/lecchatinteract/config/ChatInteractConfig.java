package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.config;

/**
 * 直播大班聊天互动配置
 */
public interface ChatInteractConfig {

    //提交互动答案地址的 key
    String CHAT_INTERACT_URL = "putInteractUrl";


    //互动开启
    int CHAT_INTERACT_OPEN = 1;
    //互动关闭
    int CHAT_INTERACT_CLOSE = 2;
    //点赞
    int CHAT_INTERACT_PRAISE = 3;
    //更新答案统计
    int CHAT_INTERACT_PUSH = 4;

}
