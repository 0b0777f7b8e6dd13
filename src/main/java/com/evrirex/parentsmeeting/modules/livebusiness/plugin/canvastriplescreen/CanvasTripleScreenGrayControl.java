/*
 * Decides two gray-release switches, long courseware and recycler graffiti, through the same
 * layered checks. In non-publish builds, a local shared-data value of "L" or "N" can force the
 * answer. Otherwise the config center is asked in order: a "true" flag, then a version list that
 * contains the app's sub-version code, then a list of maps that match the caller's userId or
 * planId. The first check that passes returns true. Any exception in the config lookups returns
 * false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.gson.internal.LinkedTreeMap;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 画布三分屏需要使用的 灰度开关 Key
 */
public class CanvasTripleScreenGrayControl {

    // 用户id 标示
    private static final String KEY_USER_ID = "userId";
    // 用户所在班级计划id 标示
    private static final String KEY_PLAN_ID = "planId";

    /**
     * Config-center keys for long courseware: the boolean flag, the version list and the
     * userId/planId list.
     */
    private static final String KEY_USE_LONG_COURSE_WARE = "long_course_ware";
    private static final String KEY_LONG_COURSE_WARE_VERSIONS = "long_course_ware_versions";
    private static final String KEY_LONG_COURSE_WARE_USER_IDS = "long_course_ware_user_id";

    /**
     * The same three config-center keys for recycler graffiti.
     */
    private static final String KEY_USE_RECYCLER_GRAFFITI = "recycler_graffiti";
    private static final String KEY_RECYCLER_GRAFFITI_VERSIONS = "recycler_graffiti_versions";
    private static final String KEY_RECYCLER_GRAFFITI_USER_ID = "recycler_graffiti_user_id";

    /**
     * Shared-data keys read by the local toggle methods: "L" forces the switch on, "N" forces it
     * off, and anything else defers to the config center.
     */
    @VisibleForTesting
    public static final String KEY_TOGGLE_COURSE_WARE = "key_toggle_courseware";
    @VisibleForTesting
    public static final String KEY_TOGGLE_GRAFFITI = "key_toggle_graffiti";

    /**
     * 用于仿课件和涂鸦分离的灰度
     *
     * @param userId 用户id标示
     * @param planId 用户标示
     * @return 返回true表示课件分离
     */
    public static boolean isUseLongCourseWare(@NonNull String userId, @NonNull String planId) {
        // 打正式包，需要禁用debug功能的逻辑！
        if (!AppConfig.isPulish) {
            // 本地灰度开关
            int toggleState = isUseLongCourseWareByLocal();
            // 返回false表示是打开旧的方案
            if (toggleState == 0) {
                // A local "N" wins over every config-center setting; a result of -1 falls through
                // to the checks below.
                return false;
            } else if (toggleState == 1) {
                // 表示新方案打开！
                return true;
            }
        }
        // Any exception thrown in this block, from the config lookups or from a cast of a map key
        // or value, ends in false.
        try {
            // 灰度开发一
            String keyUseLongCourseWare = PzcenterBll.getInstance().getConfigure(KEY_USE_LONG_COURSE_WARE);
            // Only the exact string "true" enables the switch; values such as "TRUE" or "1" fall
            // through to the version check.
            if (!TextUtils.isEmpty(keyUseLongCourseWare) && TextUtils.equals(keyUseLongCourseWare, "true")) {
                // 表示方案二！
                return true;
            }
            // 灰度开发二
            List<String> versionForCourseWare = PzcenterBll.getInstance().getObjectConfigure(KEY_LONG_COURSE_WARE_VERSIONS, List.class);
            // Matching is exact string membership of this sub-version code in the configured list;
            // an empty code never matches.
            String currentVersionName = AppConfig.APP_SUB_VERSION_CODE;
            if (XesEmptyUtils.isNotEmpty(versionForCourseWare) && !TextUtils.isEmpty(currentVersionName) && versionForCourseWare.contains(currentVersionName)) {
                return true;
            }
            // 灰度开发三
            List<LinkedTreeMap> linkedTreeMaps = PzcenterBll.getInstance().getObjectConfigure(KEY_LONG_COURSE_WARE_USER_IDS, List.class);

            if (XesEmptyUtils.isNotEmpty(linkedTreeMaps)) {
                //noinspection ConstantConditions
                for (int i = 0; i < linkedTreeMaps.size(); i++) {
                    LinkedTreeMap linkedTreeMap = linkedTreeMaps.get(i);
                    if (linkedTreeMap != null && !linkedTreeMap.isEmpty()) {
                        Set<Map.Entry> entrySet = linkedTreeMap.entrySet();
                        for (Map.Entry entry : entrySet) {
                            // A key or value that is not a String makes its cast throw, and the
                            // catch returns false instead of checking the remaining entries.
                            String key = (String) entry.getKey();
                            switch (key) {
                                case KEY_USER_ID:
                                    // An empty caller userId never matches, even against an empty
                                    // configured value.
                                    if (!TextUtils.isEmpty(userId) && TextUtils.equals((String) entry.getValue(), userId)) {
                                        return true;
                                    }
                                    break;
                                case KEY_PLAN_ID:
                                    if (!TextUtils.isEmpty(planId) && TextUtils.equals((String) entry.getValue(), planId)) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
            // No layer matched, so the feature stays on the old path.
            return false;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 用于仿课件和涂鸦分离的灰度
     *
     * @param userId 用户id标示
     * @param planId 用户标示
     * @return 返回true表示课件分离
     */
    public static boolean isUseRecyclerGraffiti(@NonNull String userId, @NonNull String planId) {
        // 打正式包，需要禁用debug功能的逻辑！
        if (!AppConfig.isPulish) {
            // 本地灰度开关
            int toggleState = isUseRecyclerGraffitiByLocal();
            // 返回false表示是打开旧的方案
            if (toggleState == 0) {
                return false;
            } else if (toggleState == 1) {
                // 表示新方案打开！
                return true;
            }
        }
        // Same three layers as isUseLongCourseWare, reading the recycler_graffiti keys instead;
        // the local toggle above comes from KEY_TOGGLE_GRAFFITI.
        try {
            String keyUseRecyclerGraffiti = PzcenterBll.getInstance().getConfigure(KEY_USE_RECYCLER_GRAFFITI);
            if (!TextUtils.isEmpty(keyUseRecyclerGraffiti) && TextUtils.equals(keyUseRecyclerGraffiti, "true")) {
                return true;
            }
            // Reads the recycler-graffiti version list, not the courseware one.
            List<String> versionForCourseWare = PzcenterBll.getInstance().getObjectConfigure(KEY_RECYCLER_GRAFFITI_VERSIONS, List.class);
            String currentVersionName = AppConfig.APP_SUB_VERSION_CODE;
            if (XesEmptyUtils.isNotEmpty(versionForCourseWare) && !TextUtils.isEmpty(currentVersionName) && versionForCourseWare.contains(currentVersionName)) {
                return true;
            }
            List<LinkedTreeMap> linkedTreeMaps = PzcenterBll.getInstance().getObjectConfigure(KEY_RECYCLER_GRAFFITI_USER_ID, List.class);
            if (XesEmptyUtils.isNotEmpty(linkedTreeMaps)) {
                //noinspection ConstantConditions
                for (int i = 0; i < linkedTreeMaps.size(); i++) {
                    LinkedTreeMap linkedTreeMap = linkedTreeMaps.get(i);
                    if (linkedTreeMap != null && !linkedTreeMap.isEmpty()) {
                        Set<Map.Entry> entrySet = linkedTreeMap.entrySet();
                        for (Map.Entry entry : entrySet) {
                            String key = (String) entry.getKey();
                            switch (key) {
                                case KEY_USER_ID:
                                    if (!TextUtils.isEmpty(userId) && TextUtils.equals((String) entry.getValue(), userId)) {
                                        return true;
                                    }
                                    break;
                                case KEY_PLAN_ID:
                                    if (!TextUtils.isEmpty(planId) && TextUtils.equals((String) entry.getValue(), planId)) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
            // No layer matched for recycler graffiti.
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据本地配置灰度开关，主要用于测试
     *
     * @return 0 表示用旧方案，1表示方案2，其他表示用配置中心返回的灰度结果
     */
    @VisibleForTesting
    public static int isUseLongCourseWareByLocal() {
        // 获取本地配置
        String keyToggleCourseWare = ShareDataManager.getInstance().getString(KEY_TOGGLE_COURSE_WARE, "", 1);
        // Only the exact uppercase "L" or "N" match. The empty default and any other value return
        // -1, so the config-center result is used.
        if (TextUtils.equals(keyToggleCourseWare, "L")) {
            // 表示方案二！
            return 1;
        } else if (TextUtils.equals(keyToggleCourseWare, "N")) {
            // 表示旧方案！
            return 0;
        }
        // 用灰度配置结果！
        return -1;
    }

    /**
     * 根据本地配置灰度开关，主要用于测试
     *
     * @return 0 表示用旧方案，1表示方案2，其他表示用配置中心返回的灰度结果
     */
    @VisibleForTesting
    public static int isUseRecyclerGraffitiByLocal() {
        // 获取本地配置
        String keyToggleGraffiti = ShareDataManager.getInstance().getString(KEY_TOGGLE_GRAFFITI, "", 1);
        // Same mapping as the courseware toggle: "L" gives 1, "N" gives 0, anything else gives -1.
        if (TextUtils.equals(keyToggleGraffiti, "L")) {
            // 表示方案二支持！
            return 1;
        } else if (TextUtils.equals(keyToggleGraffiti, "N")) {
            // 表示旧方案！
            return 0;
        }
        // 用灰度配置结果！
        return -1;
    }
}
