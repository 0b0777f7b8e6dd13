/*
 * Persists per-interaction praise data in ShareDataManager as JSON strings under three keys, each
 * a prefix followed by the interaction id: praise counts, counts the teacher has confirmed, and
 * ids already praised. Count maps are written with their values turned into strings and read back
 * by parsing each value to an int. The readers return null when nothing is stored, and
 * clearVideoPlatformSpInfo removes all three keys for one interaction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlatformSpUtils {
    /**
     * Each prefix is joined directly to the interaction id, so one interaction's three entries
     * never share a key.
     */
    private static final String VIDEO_PLATFORM_SP = "video_platform_sp_";
    private static final String VIDEO_PLATFORM_ACTUAL_SP = "video_platform_actual_sp_";
    private static final String VIDEO_PLATFORM_PRAISED_IDS_SP = "video_platform_praised_ids_sp_";

    //保存sp
    public static void saveVideoPlatformSpInfo(String interactionId, Map<String, Integer> map) {
        // An empty id, null map or empty map writes nothing, so any earlier saved value stays in
        // place.
        if (!TextUtils.isEmpty(interactionId) && map != null && map.size() != 0) {
            Map<String, String> jsonMap = new HashMap<>(map.size());
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                // Values are stored as strings so the JSON can be read back as a string map by
                // GsonToMaps.
                jsonMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            String json = JsonUtil.GsonString(jsonMap);
            // The same store argument 1 is used by every read, write and remove in this class, so
            // these keys stay together.
            ShareDataManager.getInstance().put(VIDEO_PLATFORM_SP + interactionId, json, 1, true);
        }
    }

    //获取sp
    public static Map<String, Integer> getVideoPlatformSpInfo(String interactionId) {
        String json = ShareDataManager.getInstance().getString(VIDEO_PLATFORM_SP + interactionId, "", 1);
        // Nothing stored reads back as the empty default, which gives null rather than an empty
        // map.
        if (json != null && !TextUtils.isEmpty(json)) {
            Map<String, String> jsonMap = JsonUtil.GsonToMaps(json);
            Map<String, Integer> map = new HashMap<>();
            // The try wraps the whole loop, so a value that is not an int stops it; entries parsed
            // before it are kept and that partial map is returned, and which ones they are depends
            // on HashMap iteration order.
            try {
                for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                    map.put(entry.getKey(), Integer.parseInt(entry.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }
        return null;
    }

    /**
     * 保存已送花呀的ids
     *
     * @param interactionId
     * @param ids
     */
    public static void savePraisedIdsSpInfo(String interactionId, List<String> ids) {
        // A null or empty list writes nothing, so an earlier saved list stays in place.
        if (ids != null && ids.size() != 0) {
            String json = JsonUtil.GsonString(ids);
            ShareDataManager.getInstance().put(VIDEO_PLATFORM_PRAISED_IDS_SP + interactionId, json, 1, true);
        }
    }

    /**
     * 获取已送花呀的ids
     *
     * @param interactionId
     */
    public static List<String> getPraisedIdsSpInfo(String interactionId) {
        String json = ShareDataManager.getInstance().getString(VIDEO_PLATFORM_PRAISED_IDS_SP + interactionId, "", 1);
        if (json != null && !TextUtils.isEmpty(json)) {
            return JsonUtil.GsonToList(json, String[].class);
        }
        return null;
    }

    /**
     * 保存老师已经确定要给学生点赞的数量
     *
     * @param interactionId
     * @param map
     */
    public static void saveVideoPlatformActualSpInfo(String interactionId, Map<String, Integer> map) {
        // Same conversion and empty-input rules as saveVideoPlatformSpInfo, but under the separate
        // confirmed-counts key.
        if (!TextUtils.isEmpty(interactionId) && map != null && map.size() != 0) {
            Map<String, String> jsonMap = new HashMap<>(map.size());
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                jsonMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            String json = JsonUtil.GsonString(jsonMap);
            ShareDataManager.getInstance().put(VIDEO_PLATFORM_ACTUAL_SP + interactionId, json, 1, true);
        }
    }

    /**
     * 获取老师已经确定要给学生点赞的数量
     *
     * @param interactionId
     */
    public static Map<String, Integer> getVideoPlatformActualSpInfo(String interactionId) {
        String json = ShareDataManager.getInstance().getString(VIDEO_PLATFORM_ACTUAL_SP + interactionId, "", 1);
        if (json != null && !TextUtils.isEmpty(json)) {
            Map<String, String> jsonMap = JsonUtil.GsonToMaps(json);
            Map<String, Integer> map = new HashMap<>();
            try {
                for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                    map.put(entry.getKey(), Integer.parseInt(entry.getValue()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }
        return null;
    }

    public static void clearVideoPlatformSpInfo(String interactionId) {
        // Each key is removed on its own, so clearing works whether or not the others were ever
        // saved.
        ShareDataManager.getInstance().remove(1, VIDEO_PLATFORM_SP + interactionId);
        ShareDataManager.getInstance().remove(1, VIDEO_PLATFORM_ACTUAL_SP + interactionId);
        ShareDataManager.getInstance().remove(1, VIDEO_PLATFORM_PRAISED_IDS_SP + interactionId);
    }
}
