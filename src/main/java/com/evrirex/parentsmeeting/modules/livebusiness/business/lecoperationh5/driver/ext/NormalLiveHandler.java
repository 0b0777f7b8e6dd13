/*
 * Sends notices with codes 524, 525 and 101, and every topic, as JSON text to the pager's
 * transmissionAction. Until canSend is true, messages are queued in arrival order and flushed by
 * onH5Loaded. When a topic has activity_publish with a non-empty active array whose first entry
 * has a status, the activity object is also sent on its own. That extra send happens only when its
 * text differs from the last activity sent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :普通直播 topic 与 notice 的处理
 */

public class NormalLiveHandler extends AbsTopicAndNoticeHandler {
    /**
     * JSON strings that arrived before the pager was attached and the page loaded, kept in FIFO
     * order for onH5Loaded.
     */
    private Queue<String> tempTopicAndNotice = new ConcurrentLinkedQueue<>();

    @Override
    public int[] getNoticeFilter() {
        return new int[]{524,
                525,
                101};
    }

    @Override
    public void onNotice(String id, String c, JSONObject jsonObject, int noticeAction) {
        logger.d(jsonObject.toString());
        boolean needSendAction = false;
        // Only these three codes are forwarded, matching getNoticeFilter; any other code is logged
        // and dropped.
        switch (noticeAction) {
            case 101:
            case 525:
            case 524:
                needSendAction = true;
                break;
        }
        if (needSendAction) {
            transmissionAction(jsonObject.toString());
        }

    }

    /**
     * active 记录唯一的 活动topic 即可，记录的原因是 避免存入多个 id 的活动Topic
     */
    private String lastTopic;

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean saveTopic) {
        try {
            // The whole topic always goes out first, so a later parse failure in the activity part
            // never blocks it.
            transmissionAction(jsonObject.toString());
            if (jsonObject.has("activity_publish")) {
                JSONObject activityJson = jsonObject.getJSONObject("activity_publish");
                // getJSONArray throws if active is missing or not an array; the catch below prints
                // the trace, and the full topic has already been sent.
                JSONArray array = activityJson.getJSONArray("active");
                if (array == null || array.length() == 0) {
                    return;
                }
                JSONObject object = array.getJSONObject(0);
                String state = object.getString("status");
                if (XesStringUtils.isEmpty(state)) {
                    return;
                }
                // Compares the whole activity_publish text, so an identical activity repeated in
                // later topics is sent once, and a change in any field sends it again.
                if (lastTopic == null || !lastTopic.equals(activityJson.toString())) {
                    lastTopic = activityJson.toString();
                    transmissionAction(activityJson.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onH5Loaded() {
        super.onH5Loaded();
        // Draining runs after super sets the flag, so messages that arrive meanwhile go straight
        // to the pager instead of into the queue.
        String data = tempTopicAndNotice.poll();
        while (data != null) {
            mPager.transmissionAction(data);
            data = tempTopicAndNotice.poll();
        }
    }

    /**
     * Every outgoing message, live or deferred, passes through here so ordering and buffering stay
     * in one place.
     */
    private void transmissionAction(String json) {
        if (canSend()) {
            mPager.transmissionAction(json);
        } else {
            tempTopicAndNotice.offer(json);
        }
    }

}
