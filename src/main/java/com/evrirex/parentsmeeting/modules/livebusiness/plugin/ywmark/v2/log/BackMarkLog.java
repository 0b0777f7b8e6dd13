/*
 * Sends the replay's mark click events to the room logger under one event name, each tagged with a
 * logtype and optional key/value pairs. Every public method goes through click, which does nothing
 * when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 标记埋点 of the replay: the mark button, the mark kinds and the mark list, as click
 * events of the room's logger.
 */
public class BackMarkLog {

    private static final String EVENT = "back_mark_v2";

    private static void click(DLLogger logger, String logType, String... keyValues) {
        if (logger == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // logtype goes in first, so a pair whose key is also "logtype" would replace it.
        map.put("logtype", logType);
        // Arguments are read as key/value pairs, and a trailing key without a value is dropped.
        // For example, ("content", c, "image") logs only content. A null value is still stored,
        // since HashMap accepts nulls.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        logger.log2SnoClick(EVENT, map);
    }

    public static void clickMarkButton(DLLogger logger) {
        click(logger, "click_mark");
    }

    public static void showMarkList(DLLogger logger) {
        click(logger, "show_mark_list");
    }

    public static void clickMarkCustomize(DLLogger logger) {
        click(logger, "click_customize");
    }

    public static void clickMarkCustomizeSave(DLLogger logger, String content, String image) {
        click(logger, "click_customize_save", "content", content, "image", image);
    }

    public static void clickMarkImportance(DLLogger logger, String image) {
        click(logger, "click_importance", "image", image);
    }

    public static void clickNotKnow(DLLogger logger, String image) {
        click(logger, "click_not_know", "image", image);
    }

    public static void clickItemMyMarkEdit(DLLogger logger) {
        click(logger, "click_my_mark_edit");
    }

    public static void clickNextOne(DLLogger logger) {
        click(logger, "click_next_one");
    }
}
