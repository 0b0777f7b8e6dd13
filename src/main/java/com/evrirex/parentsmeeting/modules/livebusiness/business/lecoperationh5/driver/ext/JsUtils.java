/*
 * Builds javascript: URL strings that call the page's chat notice listener or chat topic listener
 * with a message. Each call is guarded so it does nothing if the page has not defined that
 * listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

/**
 * Description :直播 topic 与 notice 的处理
 */

public class JsUtils {

    /**
     * %s is filled with msg as-is, unquoted, so msg must already be a valid JavaScript expression
     * such as JSON object text.
     */
    private static final String JS_NOTICE = "javascript:if(window.nativeChatNoticeListener){window.nativeChatNoticeListener(%s);};";
    private static final String JS_TOPIC = "javascript:if(window.nativeChatTopicListener){window.nativeChatTopicListener(%s);};";

    public static String generateJsCmd(AbsTopicAndNoticeHandler.Type type, String msg) {
        // Only TOPIC and NOTICE exist, so each real type sets the command; a null type makes the
        // switch throw NullPointerException.
        String jsCmd = "";
        switch (type) {
            case TOPIC:
                jsCmd = generateTopicJsCmd(msg);
                break;
            case NOTICE:
                jsCmd = generateNoticeJsCmd(msg);
                break;
        }
        return jsCmd;
    }

    public static String generateTopicJsCmd(String msg) {
        return String.format(JS_TOPIC, msg);
    }

    public static String generateNoticeJsCmd(String msg) {
        return String.format(JS_NOTICE, msg);
    }
}
