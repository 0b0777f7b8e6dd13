/*
 * Turns plugin configuration into data objects: parsePluginConf reads a JSON asset through
 * PluginConfUtils and maps it onto LiveModuleConfigInfo with JsonUtil. createDurationPlugin builds
 * a single LivePlugin in code.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

import android.content.Context;

import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PluginConfHelpBll {
    public static LiveModuleConfigInfo parsePluginConf(Context context, String assetsFileName) {
        // The string is null when the asset could not be read.
        String jsonStr = PluginConfUtils.loadAssetsString(context, assetsFileName);
        return JsonUtil.jsonToObject(jsonStr, LiveModuleConfigInfo.class);
    }

    public static LivePlugin createDurationPlugin(String url, int interval) {
        LivePlugin livePlugin = new LivePlugin();

        // The module id 11 and the name "liveduration" are fixed. Properties hold only strings, so
        // interval is stored as its decimal text, for example 30 becomes "30".
        livePlugin.moduleId = 11;
        livePlugin.pluginName = "liveduration";
        Map<String, String> properties = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        properties.put("durationPushUrl", url);
        properties.put("interval", interval + "");

        livePlugin.properties = properties;

        return livePlugin;
    }
}
