/*
 * Loads a room-to-engine map from an asset file by parsing its whole text as JSON with Gson.
 */
package com.evrirex.base.live.rtc.util;

import android.content.Context;

import com.evrirex.base.live.rtc.core.RtcType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 读 assets 里按房间配置的引擎方式（JSON 对象：房间键 → 引擎方式）
 */
public class EngineConfigHelper {
    /**
     * 文件不存在或格式不对时为 null（所有房间都用频道）
     */
    public static Map<String, RtcType> loadFromAsset(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            // available() is taken as the asset's full size for a single read. Math.max turns a -1
            // from an empty stream into an empty string.
            byte[] buffer = new byte[inputStream.available()];
            int read = inputStream.read(buffer);
            String json = new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
            // Gson returns null for empty input, so an empty file also yields null.
            return new Gson().fromJson(json, new TypeToken<Map<String, RtcType>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
