package com.evrirex.common.event;

/**
 * 用户改了隐私设置（个性化推荐开关），推荐类页面据此刷新
 */
public class UserPrivacyChangedEvent {
}
