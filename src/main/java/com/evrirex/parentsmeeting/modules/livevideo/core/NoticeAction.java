/*
 * Callback for notices carrying a JSONObject payload, plus an int-array filter the implementer
 * supplies.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import org.json.JSONObject;

public interface NoticeAction {

    void onNotice(String target, String sourceNick, JSONObject message, int needCount);

    int[] getNoticeFilter();
}
