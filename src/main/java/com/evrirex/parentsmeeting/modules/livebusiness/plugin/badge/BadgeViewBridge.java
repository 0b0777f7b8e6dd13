/*
 * Posts badge events on the plugin event bus, each carrying the sender class and a plugin id. The
 * event names and bus keys are written here as literals that match the perseverance constants in
 * BadgeConstant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class BadgeViewBridge {
    /**
     * 发送毅力徽章结果数据事件
     */
    public static void onResultData(@NonNull Class cls, int pluginId) {
        // The data is named perseverance_result_data and posted under the key perseverance_view.
        PluginEventData data = PluginEventData.obtainData(cls, "perseverance_result_data");
        // The plugin id travels in the payload under the key pluginId.
        data.putInt("pluginId", pluginId);
        PluginEventBus.onEvent("perseverance_view", data);
    }

    public static void onPerHandlerComplete(@NonNull Class cls, int pluginId) {
        PluginEventData data = PluginEventData.obtainData(cls, "per_handle_res");
        data.putInt("pluginId", pluginId);
        PluginEventBus.onEvent("per_handle_res_key", data);
    }
}
