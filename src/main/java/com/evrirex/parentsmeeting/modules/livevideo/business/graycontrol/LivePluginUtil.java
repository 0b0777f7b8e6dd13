/*
 * Keeps per-plugin layout numbers, such as margins, sizes and counts, in a static table that is
 * filled when the class loads. Each init method builds one plugin's map from a key to property
 * values. It hands one variant, together with the plugin's map, to
 * LiveVideoConfig.put1v6PatternMap and stores another under "default". It then files the map in
 * plugArray by plugin id. getPropertyByModeId picks the entry for the session's pattern and mode,
 * falling back to "default", and mergeHashMap combines two such maps.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

import android.util.SparseArray;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

public class LivePluginUtil {
    /**
     * Indexed by plugin id; each value maps a "pattern_mode" string or "default" to that variant's
     * property values.
     */
    public static SparseArray<HashMap<String, HashMap<String, Integer>>> plugArray = new SparseArray<>();

    static {
        // Runs once at class load, so the table is filled before any lookup; each init call
        // replaces whatever is already stored under its id.
        initVote();
        initBigQuestion();
        initFutureCourseWare();
        initTestQuestion();
        initForumInter();
        initGroupSpeech();
        initGift();
    }

    /**
     * Returns 0 when there is no session info or no table for pluginId.
     */
    public static int getPropertyByModeId(LiveGetInfo getInfo, int pluginId, String key) {
        if (getInfo == null) {
            return 0;
        }
        HashMap<String, HashMap<String, Integer>> hashMap = plugArray.get(pluginId);
        if (hashMap == null) {
            return 0;
        }
        // The key is pattern + "_" + mode from the session, so pattern 2 with mode 1 looks up
        // "2_1".
        HashMap<String, Integer> integerHashMap = hashMap.get(getInfo.getPattern() + "_" + getInfo.getMode());
        if (integerHashMap == null) {
            // With no entry for this pattern and mode, the "default" map answers directly.
            integerHashMap = hashMap.get("default");
            return integerHashMap.get(key);
        }
        Integer integer = integerHashMap.get(key);
        // A stored 0 counts as unset, so the "default" value is used instead. For example, a
        // plugin-5 variant holding 10 for "root_view_padding" returns 10, while one holding 0
        // yields the default 16.
        if (integer == 0) {
            integer = hashMap.get("default").get(key);
        }
        return integer;
    }

    public static void mergeHashMap(HashMap<String, HashMap<String, Integer>> hashMap1, HashMap<String, HashMap<String, Integer>> hashMap2) {
        for (String key : hashMap1.keySet()) {
            HashMap<String, Integer> integerHashMap1 = hashMap1.get(key);
            // This uses remove, not get, so afterwards hashMap2 keeps only the keys hashMap1
            // lacked; the caller's hashMap2 is changed.
            HashMap<String, Integer> integerHashMap2 = hashMap2.remove(key);
            if (integerHashMap2 != null) {
                // Values from hashMap2 overwrite same-named properties in hashMap1's inner map.
                integerHashMap1.putAll(integerHashMap2);
            }
        }
        // Keys found only in hashMap2 are added with their inner maps as they are. For example,
        // merging {default:{a:1}} with {default:{a:2,b:3}, x:{c:4}} leaves hashMap1 as
        // {default:{a:2,b:3}, x:{c:4}} and hashMap2 as {x:{c:4}}.
        hashMap1.putAll(hashMap2);

    }

    /**
     * Plugin 5 uses a padding of 10 for the variant passed to put1v6PatternMap and 16 by default.
     */
    static void initVote() {
        HashMap<String, HashMap<String, Integer>> plugConfig = new HashMap<>();
        HashMap<String, Integer> others = new HashMap<>();
        others.put("root_view_padding", 10);
        LiveVideoConfig.put1v6PatternMap(plugConfig, others);
        // A fresh map is created here, so the map already handed to put1v6PatternMap is not
        // changed or reused for "default".
        others = new HashMap<>();
        others.put("root_view_padding", 16);
        plugConfig.put("default", others);
        plugArray.put(5, plugConfig);
    }

    /**
     * Plugin 62's variant and default carry identical values, so lookups get the same numbers
     * either way.
     */
    static void initBigQuestion() {
        HashMap<String, HashMap<String, Integer>> plugConfig = new HashMap<>();
        HashMap<String, Integer> others = new HashMap<>();
        others.put("option_margin", 24);
        others.put("content_margin", 16);
        others.put("options_right_margin", 8);
        others.put("answer_board_height", 110);
        others.put("answer_board_height_margin", 8);
        LiveVideoConfig.put1v6PatternMap(plugConfig, others);
        others = new HashMap<>();
        others.put("option_margin", 24);
        others.put("content_margin", 16);
        others.put("options_right_margin", 8);
        others.put("answer_board_height", 110);
        others.put("answer_board_height_margin", 8);
        plugConfig.put("default", others);
        plugArray.put(62, plugConfig);
    }

    /**
     * Plugin 59's variant differs from the default only in answer_board_margin (5 vs 16) and
     * single_submit_margin (8 vs 16).
     */
    static void initFutureCourseWare() {
        HashMap<String, HashMap<String, Integer>> plugConfig = new HashMap<>();
        HashMap<String, Integer> others = new HashMap<>();
        others.put("answer_board_height", 110);
        others.put("answer_board_height_margin", 8);
        others.put("submit_margin", 12);
        others.put("answer_board_margin", 5);
        others.put("single_submit_margin", 8);
        LiveVideoConfig.put1v6PatternMap(plugConfig, others);
        others = new HashMap<>();
        others.put("answer_board_height", 110);
        others.put("answer_board_height_margin", 8);
        others.put("submit_margin", 12);
        others.put("answer_board_margin", 16);
        others.put("single_submit_margin", 16);
        plugConfig.put("default", others);
        plugArray.put(59, plugConfig);
    }

    /**
     * Plugin 3 has the same variant and default values as plugin 62.
     */
    static void initTestQuestion() {
        HashMap<String, HashMap<String, Integer>> plugConfig = new HashMap<>();
        HashMap<String, Integer> others = new HashMap<>();
        others.put("option_margin", 24);
        others.put("content_margin", 16);
        others.put("options_right_margin", 8);
        others.put("answer_board_height", 110);
        others.put("answer_board_height_margin", 8);
        LiveVideoConfig.put1v6PatternMap(plugConfig, others);
        others = new HashMap<>();
        others.put("option_margin", 24);
        others.put("content_margin", 16);
        others.put("options_right_margin", 8);
        others.put("answer_board_height", 110);
        others.put("answer_board_height_margin", 8);
        plugConfig.put("default", others);
        plugArray.put(3, plugConfig);
    }

    /**
     * 论坛
     */
    static void initForumInter() {
        // Plugin 68 uses a maxnum of 2 for the variant and 4 by default.
        HashMap<String, HashMap<String, Integer>> plugConfig = new HashMap<>();
        HashMap<String, Integer> others = new HashMap<>();
        others.put("maxnum", 2);
        LiveVideoConfig.put1v6PatternMap(plugConfig, others);
        others = new HashMap<>();
        others.put("maxnum", 4);
        plugConfig.put("default", others);
        plugArray.put(68, plugConfig);
    }

    /**
     * 班级发言
     */
    static void initGroupSpeech() {
        // Plugin 218's variant uses smaller image, ripple and animation sizes than the default,
        // for example 40 against 84 for the image size.
        HashMap<String, HashMap<String, Integer>> plugConfig = new HashMap<>();
        HashMap<String, Integer> others = new HashMap<>();
        others.put("margin_bottom", 8);
        others.put("img_height", 40);
        others.put("img_width", 40);
        others.put("ripple_inner_radius", 18);
        others.put("ripple_radius_width", 100);
        others.put("lottie_width", 60);
        others.put("lottie_height", 60);

        LiveVideoConfig.put1v6PatternMap(plugConfig, others);
        others = new HashMap<>();
        others.put("margin_bottom", 20);
        others.put("img_height", 84);
        others.put("img_width", 84);
        others.put("ripple_inner_radius", 40);
        others.put("ripple_radius_width", 120);
        others.put("lottie_width", 120);
        others.put("lottie_height", 120);

        plugConfig.put("default", others);
        plugArray.put(218, plugConfig);
    }

    /**
     * 礼物
     */
    static void initGift() {
        // Plugin 6 uses a bottom margin of -3 for the variant and 1 by default.
        HashMap<String, HashMap<String, Integer>> plugConfig = new HashMap<>();
        HashMap<String, Integer> others = new HashMap<>();
        others.put("bottom_margin", -3);
        LiveVideoConfig.put1v6PatternMap(plugConfig, others);
        others = new HashMap<>();
        others.put("bottom_margin", 1);
        plugConfig.put("default", others);
        plugArray.put(6, plugConfig);
    }
}
