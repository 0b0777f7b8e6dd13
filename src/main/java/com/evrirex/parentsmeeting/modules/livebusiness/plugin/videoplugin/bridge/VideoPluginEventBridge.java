/*
 * Publishes a show or hide flag for the video plugin on the plugin event bus under the
 * "key_video_plugin" topic, tagged with the sending class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bridge;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class VideoPluginEventBridge {

    /**
     * 通过EventBus通知视频插件的显示状态
     */
    public static void showVideoPluginListener(@NonNull Class clazz, boolean show) {
        // The same key names both the operation and the boolean entry that carries the flag.
        PluginEventData data = PluginEventData.obtainData(clazz, "key_show_video_plugin_listener");
        data.putBoolean("key_show_video_plugin_listener", show);

        PluginEventBus.onEvent("key_video_plugin", data);
    }

}
