/*
 * Keeps a process-wide map from mark type to its server-supplied name and icon URL. init fills the
 * map and onDestory empties it, and the lookup methods answer from it with empty-string fallbacks.
 * isEmpty and isMarkV2 both report whether any types are loaded. The local drawable for a type
 * comes from a fixed switch that does not read the map.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.DrawableRes;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.bll.BaseMarkV2Bll;

import java.util.HashMap;
import java.util.List;

public class MarkV2Data {

    /**
     * Static and shared by every caller; HashMap itself has no synchronization.
     */
    private static final HashMap<Integer, Pair<String, String>> mMarkV2TypeData = new HashMap<>();

    public static void init(List<BaseMarkV2Bll.MarkTypeBean> list) {
        // Cleared first so types missing from the new list do not survive; null items are skipped
        // and, for a repeated type, the later item wins.
        mMarkV2TypeData.clear();
        BaseMarkV2Bll.MarkTypeBean item;
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            if (item != null) {
                mMarkV2TypeData.put(item.type, new Pair<>(item.name, item.icon));
            }
        }
    }

    public static boolean isEmpty() {
        return mMarkV2TypeData.isEmpty();
    }

    public static void onDestory() {
        mMarkV2TypeData.clear();
    }

    public static String getNameByType(int type) {
        Pair<String, String> typeData = mMarkV2TypeData.get(type);
        if (typeData != null && !TextUtils.isEmpty(typeData.first)) {
            return typeData.first;
        }
        return "";
    }

    public static String getIconUrlByType(int type) {
        Pair<String, String> typeData = mMarkV2TypeData.get(type);
        if (typeData != null && !TextUtils.isEmpty(typeData.second)) {
            return typeData.second;
        }
        return "";
    }

    public static Object getIconOrDrawableByType(int type) {
        int defRes = getIconByType(type);
        Object iconUrl = "";
        Pair<String, String> typeData = mMarkV2TypeData.get(type);
        if (typeData != null && !TextUtils.isEmpty(typeData.second)) {
            iconUrl = typeData.second;
        }
        // Example: type 1 with no stored URL returns the not-understand drawable id as an Integer,
        // otherwise the URL String, so callers must accept either type.
        return TextUtils.isEmpty((String) iconUrl) ? defRes : iconUrl;
    }

    @DrawableRes
    public static int getIconByType(int type) {
        int defRes;
        // Only types 1 and 2 have their own drawables; 0 and every other value get the importance
        // icon.
        switch (type) {
            case 1:
                defRes = R.drawable.ic_live_business_ywmark_not_understand;
                break;
            case 2:
                defRes = R.drawable.ic_live_business_ywmark_customize;
                break;
            default:
                defRes = R.drawable.ic_live_business_ywmark_importance;
                break;
        }
        return defRes;
    }

    public static boolean isMarkV2() {
        return !mMarkV2TypeData.isEmpty();
    }
}
