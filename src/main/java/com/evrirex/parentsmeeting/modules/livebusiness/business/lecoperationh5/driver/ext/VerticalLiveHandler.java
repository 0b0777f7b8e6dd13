/*
 * Handles notices and topics for vertical live. Each event first goes through NormalLiveHandler,
 * then is also wrapped as a JavaScript listener call by generateJsCmd and run with executeJsCmd. A
 * separate queue holds these commands until the page is ready. onH5Loaded drains the parent's JSON
 * queue first, then this one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Description :竖屏直播 topic 与 notice 的处理
 */

public class VerticalLiveHandler extends NormalLiveHandler {
    /**
     * Holds ready-made JavaScript commands, kept apart from the parent's queue of raw JSON.
     */
    private Queue<String> tempQueue = new ConcurrentLinkedQueue<>();

    @Override
    public void onNotice(String id, String c, JSONObject jsonObject, int noticeAction) {
        super.onNotice(id, c, jsonObject, noticeAction);
        // Unlike the parent, a command is built for every notice code, not only 524, 525 and 101.
        String data = generateJsCmd(Type.NOTICE, jsonObject.toString());
        if (canSend()) {
            mPager.executeJsCmd(data);
        } else {
            tempQueue.offer(data);
        }
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean b) {
        super.onTopic(liveTopic, jsonObject, b);
        String data = generateJsCmd(Type.TOPIC, jsonObject.toString());
        if (canSend()) {
            mPager.executeJsCmd(data);
        } else {
            tempQueue.offer(data);
        }
    }

    @Override
    public void onH5Loaded() {
        super.onH5Loaded();
        String data = tempQueue.poll();
        while (data != null) {
            mPager.executeJsCmd(data);
            data = tempQueue.poll();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // Returns null instead of the parent's three codes.
        return null;
    }
}
