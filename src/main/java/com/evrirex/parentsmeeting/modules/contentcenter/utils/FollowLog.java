/*
 * Sends the follow-page events: one page event carrying the selected tab and several show and
 * click events with no parameters. Each is keyed by a string resource resolved against
 * ContextManager's application.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 关注日志
 */
public class FollowLog {

    public static void pv_05_94(String tab) {
        // tab is the only value attached to the page event.
        XrsBury.pageEndBury(getString(R.string.pv_05_94), tab);
    }

    public static void show_05_94_004() {
        XrsBury.showBury(getString(R.string.show_05_94_004));
    }

    public static void click_05_94_001() {
        XrsBury.clickBury(getString(R.string.click_05_94_001));
    }

    public static void click_05_94_002() {
        XrsBury.clickBury(getString(R.string.click_05_94_002));
    }

    public static void click_05_94_003() {
        XrsBury.clickBury(getString(R.string.click_05_94_003));
    }

    public static void click_05_94_004() {
        XrsBury.clickBury(getString(R.string.click_05_94_004));
    }

    public static String getString(@StringRes int res) {
        // Resolves against the application rather than an activity, so callers need no context of
        // their own; CreatorLog also relies on this lookup.
        return ContextManager.getApplication().getString(res);
    }
}
