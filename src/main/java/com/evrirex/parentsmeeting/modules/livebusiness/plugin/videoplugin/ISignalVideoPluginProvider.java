/*
 * Adds the current timestamp query to the view add and remove calls inherited from
 * IVideoPluginProvider.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

/**
 * 白板信令驱动的视频插件：另给出当前时间戳（秒），直播为服务器时间，回放为播放进度
 */
public interface ISignalVideoPluginProvider extends IVideoPluginProvider {

    long getCurrentTimestamp();
}
