/*
 * Reads a playback volume from a plugin's string properties. The volume is used only when "open"
 * is exactly "1"; then the "volume" entry is parsed as JSON and the number under
 * "android"."volume" is taken. Any missing piece, bad JSON or out-of-range value leaves the
 * default of 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin;

import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPluginUtils {
    public static float getVideoVolume(LivePlugin plugin) {
        float voice = 1f;
        if (plugin != null) {
            if (plugin.properties != null) {
                String open = plugin.properties.get("open");
                if (open != null && open.equals("1")) {
                    String volume = plugin.properties.get("volume");
                    if (volume != null) {
                        try {
                            JSONObject android = new JSONObject(volume).optJSONObject("android");
                            if (android != null) {
                                // A missing or non-numeric "volume" key yields 1.0 here, so the
                                // result stays full volume.
                                float a_volume = (float) android.optDouble("volume", 1.0);
                                // Only values in (0, 1] are accepted: 0.5 is kept, while 0 or 1.5
                                // fail the check and leave voice at 1.
                                if (a_volume <= 1 && a_volume > 0) {
                                    voice = a_volume;
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the method still returns the
                            // current value of voice.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return voice;
    }
}
