/*
 * Reads the video plugin's playback volume from its initModule JSON. The result falls back to full
 * volume (1) whenever the switch is off, the JSON is missing or malformed, or the value is out of
 * range.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginUtils {
    /**
     * 插件配置(initModule)里 open 为 "1" 时取 volume 中 android 的音量，(0, 1] 之外为 1
     */
    public static float getVideoVolume(String initModuleJsonStr) {
        float voice = 1f;
        if (TextUtils.isEmpty(initModuleJsonStr)) {
            return voice;
        }
        try {
            JSONObject properties = new JSONObject(initModuleJsonStr);
            if ("1".equals(properties.optString("open"))) {
                // volume is read as text and parsed a second time. A nested JSON object also comes
                // through optString as its JSON text.
                String volume = properties.optString("volume", null);
                if (volume != null) {
                    JSONObject android = new JSONObject(volume).optJSONObject("android");
                    if (android != null) {
                        float a_volume = (float) android.optDouble("volume", 1.0);
                        // For example, 0.5 is kept, while 0, -0.2, 1.5 or a non-numeric value
                        // (optDouble gives NaN, and every comparison with NaN fails) all leave the
                        // volume at 1.
                        if (a_volume <= 1 && a_volume > 0) {
                            voice = a_volume;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // voice is only assigned after every parse has succeeded, so a parse failure returns
            // 1.
            e.printStackTrace();
        }
        return voice;
    }
}
