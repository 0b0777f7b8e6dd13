/*
 * Decides from remote configuration, read through PzcenterBll, whether the long courseware path is
 * on for a given user and plan. isUseLongCourseWare checks three sources in order and returns true
 * at the first match. The first is a global switch whose value must be exactly "true". The second
 * is a list of app sub-version codes that contains AppConfig.APP_SUB_VERSION_CODE. The third is a
 * list of maps whose userId or planId entry equals the caller's value. An exception raised while
 * reading or walking the lists ends the checks with false, as does finding no match.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseWareGrayControl {

    private static final String KEY_USE_LONG_COURSE_WARE = "long_course_ware";
    private static final String KEY_LONG_COURSE_WARE_VERSIONS = "long_course_ware_versions";
    private static final String KEY_LONG_COURSE_WARE_USER_IDS = "long_course_ware_user_id";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PLAN_ID = "planId";

    /**
     * Returns true on the first rule that matches. An empty userId or planId can never match its
     * entry, so a null argument only skips that kind of rule.
     */
    public static boolean isUseLongCourseWare(String userId, String planId) {

        String useNative = PzcenterBll.getInstance().getConfigure(KEY_USE_LONG_COURSE_WARE);
        // Only the exact string "true" turns the feature on for everyone; values such as "True" or
        // "1" fall through to the finer checks.
        if (!TextUtils.isEmpty(useNative) && TextUtils.equals(useNative, "true")) {
            return true;
        }
        try {
            List<String> versions = PzcenterBll.getInstance().getObjectConfigure(KEY_LONG_COURSE_WARE_VERSIONS, List.class);
            String currentVersionCode = AppConfig.APP_SUB_VERSION_CODE;
            if (XesEmptyUtils.isNotEmpty(versions) && !TextUtils.isEmpty(currentVersionCode) && versions.contains(currentVersionCode)) {
                return true;
            }

            // Each element is a map such as {userId: "42"} or {planId: "p7"}. A map holding both
            // keys matches if either one matches, and empty or null maps are skipped.
            List<LinkedTreeMap> userIdPlanIdConfig = PzcenterBll.getInstance().getObjectConfigure(KEY_LONG_COURSE_WARE_USER_IDS, List.class);
            if (XesEmptyUtils.isNotEmpty(userIdPlanIdConfig)) {
                for (int i = 0; i < userIdPlanIdConfig.size(); i++) {
                    LinkedTreeMap map = userIdPlanIdConfig.get(i);
                    if (map == null || map.isEmpty()) {
                        continue;
                    }
                    Set<Map.Entry<String, String>> entries = map.entrySet();
                    for (Map.Entry<String, String> entry : entries) {
                        String entryKey = entry.getKey();
                        // Keys other than userId and planId match neither case and are ignored.
                        switch (entryKey) {
                            case KEY_USER_ID:
                                if (!TextUtils.isEmpty(userId) && TextUtils.equals(entry.getValue(), userId)) {
                                    return true;
                                }
                                break;
                            case KEY_PLAN_ID:
                                if (!TextUtils.isEmpty(planId) && TextUtils.equals(entry.getValue(), planId)) {
                                    return true;
                                }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
