/*
 * The lecture-room driver. It shows the pager as soon as live info arrives, using the small-class
 * activity URL, at LEVEL_H5. Notices and topics go to the handler through the msgTypes filter. A
 * topic is forwarded only when a registered key is present on the first pass, or when a registered
 * key's value has changed since the previous topic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.config.OperationH5Config;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LectureOperationH5Bll extends AbsOperationH5Bll {
    /**
     * A snapshot of the previous topic, mapping each JSON key to its value as a string; it is
     * rebuilt after every non-null topic.
     */
    private final Map<String, String> lastTopic = new HashMap<>();

    LectureOperationH5Bll(Context context, OperationH5IRCBll liveBll) {
        super(context, liveBll);
    }

    @Override
    void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (mOperationH5Pager == null) {
            showPager();
        }
    }

    @Override
    void onNotice(String s, String s1, JSONObject data, int noticeAction) {
        super.onNotice(s, s1, data, noticeAction);
        // An empty filter passes every notice. Otherwise the action is compared as a decimal
        // string, so action 524 matches a registered "524".
        if (XesEmptyUtils.isEmpty(msgTypes)) {
            mTopicAndNoticeHandler.onNotice(s, s1, data, noticeAction);
        } else {
            if (msgTypes.contains(noticeAction + "")) {
                mTopicAndNoticeHandler.onNotice(s, s1, data, noticeAction);
            }
        }
    }

    @Override
    void onTopic(LiveTopic topic, JSONObject data, boolean auth) {
        super.onTopic(topic, data, auth);
        if (data == null) {
            return;
        }
        if (!XesEmptyUtils.isEmpty(msgTypes)) {
            boolean canNotice = false;
            // With no snapshot yet, the topic is forwarded if it contains any registered key,
            // whatever that key's value is.
            if (lastTopic.isEmpty()) {
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    if (msgTypes.contains(next)) {
                        mTopicAndNoticeHandler.onTopic(topic, data, auth);
                        break;
                    }
                }
            } else {
                // Later topics are forwarded only if a registered key is present and its string
                // value differs from the snapshot. For example, with msgTypes ["a"] and a previous
                // a="1", a new a="2" is forwarded but a repeated a="1" is not. A registered key
                // that is absent from the new data never triggers forwarding.
                for (String key : msgTypes) {
                    if (data.has(key)) {
                        Object opt = data.opt(key);
                        String value = opt != null ? opt.toString() : null;
                        if (!TextUtils.equals(value, lastTopic.get(key))) {
                            canNotice = true;
                            break;
                        }
                    }

                }
                if (canNotice) {
                    mTopicAndNoticeHandler.onTopic(topic, data, auth);
                }
            }

        } else {
            mTopicAndNoticeHandler.onTopic(topic, data, auth);
        }
        // The snapshot is refreshed whether or not the topic was forwarded, so the next comparison
        // is always against the most recent topic.
        lastTopic.clear();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object opt = data.opt(key);
            String value = opt != null ? opt.toString() : null;
            lastTopic.put(key, value);
        }

    }

    @Override
    protected String getLoadUrl() {
        // The URL comes from the live properties under the small-class activity key; it is null
        // until onLiveInited has stored the info.
        return mGetInfo != null ? mGetInfo.getProperties(1005, OperationH5Config.LEC_OPERATION_H5_ACTIVITY_KEY) : null;
    }

    @Override
    protected LiveVideoLevel getViewLevel() {
        return LiveVideoLevel.LEVEL_H5;
    }
}
