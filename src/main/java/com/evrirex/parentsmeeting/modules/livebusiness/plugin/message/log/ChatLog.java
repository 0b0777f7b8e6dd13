/*
 * Logs clicks in the chat area. Each public method maps one action to a clicktype and at most one
 * extra key and value, and the shared helper sends the map as a click under the live_chat event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * 讨论区埋点: the student's clicks in the chat area, as click events of the room's logger.
 */
public class ChatLog {

    private static final String EVENT = "live_chat";

    private static void click(DLLogger dlLogger, String clickType, String key, String value) {
        // A null logger turns every method into a no-op rather than an error.
        if (dlLogger != null) {
            Map<String, String> map = new HashMap<>();
            map.put("clicktype", clickType);
            // Actions with no detail, such as emoji and inputbox, pass a null key, so the map
            // carries clicktype only.
            if (key != null) {
                map.put(key, value);
            }
            dlLogger.log2SnoClick(EVENT, map);
        }
    }

    public static void hotword(DLLogger dlLogger, String msg) {
        click(dlLogger, "hotword", "msg", msg);
    }

    public static void switchToLecturer(DLLogger dlLogger, boolean isLecturer) {
        click(dlLogger, "switch", "lecturer", isLecturer ? "1" : "0");
    }

    public static void sendMessage(DLLogger dlLogger, String chatText) {
        click(dlLogger, "send", "msg", chatText);
    }

    public static void emoji(DLLogger dlLogger) {
        click(dlLogger, "emoji", null, null);
    }

    public static void InputBox(DLLogger dlLogger) {
        click(dlLogger, "inputbox", null, null);
    }
}
