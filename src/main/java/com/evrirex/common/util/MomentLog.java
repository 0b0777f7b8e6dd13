package com.evrirex.common.util;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.base.R;

/**
 * 朋友圈页面打点
 */
public class MomentLog {
    /**
     * @param currentPage  页面id 或者url
     * @param position     落地地址id
     * @param businessInfo
     */
    public static void click_12_02_013(String currentPage, String position, String businessInfo) {
        // The event id comes from a string resource, so renaming or editing that resource changes
        // what gets reported.
        XrsBury.clickBury(getString(R.string.click_12_02_013), currentPage, position, businessInfo);
    }

    /**
     * @param currentPage  页面id 或者url
     * @param position     落地地址id
     * @param businessInfo
     */
    public static void click_04_09_018(String currentPage, String position, String businessInfo) {
        XrsBury.clickBury(getString(R.string.click_04_09_018), currentPage, position, businessInfo);
    }

    /**
     * The application must already be set in ContextManager before any tracking call runs.
     */
    public static String getString(@StringRes int resId) {
        return ContextManager.getApplication().getString(resId);
    }
}
