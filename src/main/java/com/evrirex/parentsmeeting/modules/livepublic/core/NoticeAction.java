/*
 * Listener for in-room notices, given text, sender, a JSONObject and an int state; it also
 * supplies an int array.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

import org.json.JSONObject;

/**
 * 房间内公告消息
 *
 */

public interface NoticeAction {
    public void onNotice(String msg, String sender, JSONObject object, int state);

    public int[] getNoticeFilter();
}
