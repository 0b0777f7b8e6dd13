/*
 * Contract that each live-room plugin driver meets: teardown, configuration changes and delivery
 * of irc messages by type key.
 */
package com.evrirex.base.live.framework.plugin;

import android.content.res.Configuration;

/**
 * 直播间插件
 */
public interface ILivePluginDriver {
    /**
     * 销毁外层容器，释放插件
     */
    void destroySelf();

    void onConfigurationChanged(Configuration newConfig);

    /**
     * 收到一条插件关心的 irc 消息
     */
    void onMessage(String ircTypeKey, String message);
}
