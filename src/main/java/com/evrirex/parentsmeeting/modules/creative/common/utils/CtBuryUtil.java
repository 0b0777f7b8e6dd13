/*
 * Static pass-throughs that hand an event or page id and its ordered parameters straight to the
 * matching XrsBury click, show, page-start or page-end call.
 */
package com.evrirex.parentsmeeting.modules.creative.common.utils;

import com.synevex.bury.xrsbury.XrsBury;

/**
 * 创作模块的埋点：事件 id 与按顺序的参数交给 XrsBury
 */
public class CtBuryUtil {

    public static void clickBury(String eventId, Object... params) {
        XrsBury.clickBury(eventId, params);
    }

    public static void showBury(String eventId, Object... params) {
        XrsBury.showBury(eventId, params);
    }

    public static void pageStartBury(String pageId, Object... params) {
        XrsBury.pageStartBury(pageId, params);
    }

    public static void pageEndBury(String pageId, Object... params) {
        XrsBury.pageEndBury(pageId, params);
    }
}
