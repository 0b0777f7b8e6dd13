/*
 * Loads plugin configs from a JSON array in assets with Gson, and merges public configs with a
 * pattern's own configs by dropping the duplicates.
 */
package com.evrirex.base.live.framework.plugin.pluginconfige;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.utils.LiveFrameworkLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 读 assets 里的插件配置文件（插件数组）
 */
public class PluginConfHelp {
    private static final String TAG = "PluginConfHelp";

    /**
     * 文件不存在或格式不对时给空列表
     */
    public static List<PluginConfData> parsePluginConf(Context context, String assetsPath) {
        List<PluginConfData> list = null;
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream inputStream = context.getAssets().open(assetsPath)) {
            // Reads once into a buffer sized by available(); only the bytes that the read reports
            // become the string, and a read of -1 gives an empty string.
            byte[] buffer = new byte[inputStream.available()];
            int read = inputStream.read(buffer);
            String json = new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8);
            // The anonymous TypeToken subclass keeps the generic List<PluginConfData> type
            // available to Gson at runtime.
            list = new Gson().fromJson(json, new TypeToken<List<PluginConfData>>() {
            }.getType());
        } catch (Exception e) {
            LiveFrameworkLog.log(TAG, "插件配置读取失败：" + assetsPath + "," + e);
        }
        // A missing file, bad JSON, an empty file or a JSON null all end here as an empty mutable
        // list, so callers need no null check.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 公共配置里去掉形态配置已有的插件（同一模块 id 或同一类名），返回剩下的
     */
    public static List<PluginConfData> removeRepeatModuleById(List<PluginConfData> publicConfs, List<PluginConfData> patternConfs) {
        // The prefixes keep module ids and class names in one set, so a module id never matches a
        // class name with the same text.
        Set<String> exists = new HashSet<>();
        for (PluginConfData data : patternConfs) {
            if (!TextUtils.isEmpty(data.getModuleId())) {
                exists.add("m:" + data.getModuleId());
            }
            // Class names are added even when null, as "c:null", so two configs that both lack a
            // class name count as duplicates.
            exists.add("c:" + data.getClassName());
        }
        List<PluginConfData> result = new ArrayList<>();
        for (PluginConfData data : publicConfs) {
            // Example: with pattern configs {module m1, class A}, the public configs {m1, B} and
            // {no module, A} are both dropped and {m2, C} is kept. A public config with an empty
            // module id is matched on class name only.
            if (exists.contains("c:" + data.getClassName())
                    || (!TextUtils.isEmpty(data.getModuleId()) && exists.contains("m:" + data.getModuleId()))) {
                continue;
            }
            result.add(data);
        }
        return result;
    }
}
