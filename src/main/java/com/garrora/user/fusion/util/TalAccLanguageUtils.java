/*
 * Matches locales by language code only, so zh-TW or en-GB count as supported and come back
 * unchanged, while null or fr falls back to Locale.SIMPLIFIED_CHINESE.
 */
package com.garrora.user.fusion.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * SDK界面语言：支持中文、英文，其他语言按中文处理
 */
public class TalAccLanguageUtils {

    public static boolean isSupportLanguage(Locale locale) {
        return locale != null && (Locale.CHINESE.getLanguage().equals(locale.getLanguage())
                || Locale.ENGLISH.getLanguage().equals(locale.getLanguage()));
    }

    public static Locale getSupportLanguage(Locale locale) {
        return isSupportLanguage(locale) ? locale : Locale.SIMPLIFIED_CHINESE;
    }

    public static void setLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Changes the resources of the given context in place; views inflated earlier keep their
        // old text until they are built again.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
