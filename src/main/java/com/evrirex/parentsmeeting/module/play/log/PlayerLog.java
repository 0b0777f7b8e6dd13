/*
 * Sends player-page analytics events through XrsBury. Each method looks up the event id in the
 * string resource of the same name and passes it, with its varargs, to clickBury for click_
 * methods or to showBury for show_ methods. Resources are resolved with the app-wide context from
 * ContextManager, so callers need no Context of their own.
 */
package com.evrirex.parentsmeeting.module.play.log;

import androidx.annotation.StringRes;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.player.R;
import com.synevex.bury.xrsbury.XrsBury;

/**
 * 播放页的埋点：事件 id 为各方法同名的字符串资源，参数按顺序交给 XrsBury
 */
public class PlayerLog {

    /**
     * Params are passed on as given and in order. A call with no arguments passes an empty array.
     */
    public static void click_07_01_002(Object... params) {
        // The event id is looked up on every call, not cached.
        XrsBury.clickBury(getString(R.string.click_07_01_002), params);
    }

    public static void click_07_01_003(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_003), params);
    }

    public static void click_07_01_005(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_005), params);
    }

    public static void click_07_01_009(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_009), params);
    }

    public static void click_07_01_010(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_010), params);
    }

    public static void click_07_01_011(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_011), params);
    }

    public static void click_07_01_012(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_012), params);
    }

    public static void click_07_01_013(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_013), params);
    }

    public static void click_07_01_014(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_014), params);
    }

    public static void click_07_01_015(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_01_015), params);
    }

    public static void click_07_02_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_02_001), params);
    }

    public static void click_07_04_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_04_001), params);
    }

    public static void click_07_05_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_05_001), params);
    }

    public static void click_07_06_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_06_001), params);
    }

    public static void click_07_07_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_07_001), params);
    }

    public static void click_07_08_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_08_001), params);
    }

    public static void click_07_09_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_09_001), params);
    }

    public static void click_07_10_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_10_001), params);
    }

    public static void click_07_11_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_11_001), params);
    }

    public static void click_07_12_001(Object... params) {
        XrsBury.clickBury(getString(R.string.click_07_12_001), params);
    }

    /**
     * The show_ variants differ from the click_ ones only in sending through showBury.
     */
    public static void show_07_01_008(Object... params) {
        XrsBury.showBury(getString(R.string.show_07_01_008), params);
    }

    public static void show_07_05_003(Object... params) {
        XrsBury.showBury(getString(R.string.show_07_05_003), params);
    }

    /**
     * Resolved against ContextManager's context, so the id comes from that context's resource
     * configuration.
     */
    public static String getString(@StringRes int resId) {
        return ContextManager.getContext().getString(resId);
    }
}
