/*
 * Packs one praise notification into a PluginEventData with action "send_praise" and posts it on
 * the "AiPraise" bus channel, so a listener on that channel reads back all seven values under the
 * same string keys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.aipraise;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 智能点赞 事件通知
 */

public class AiPraiseBridge {

    /**
     * 发送点赞事件
     */
    public static void questionAIPraiseEvent(@NonNull Class cls, int aiPraisedNum, int aiPraiseType,String aiPraiseKey,String interactId,String planId, boolean needFeedback,boolean isNeedReported) {
        // cls goes to obtainData along with the action name; the key strings below must match what
        // the receiver reads, since nothing here checks them.
        PluginEventData data = PluginEventData.obtainData(cls, "send_praise");

        data.putInt("aiPraisedNum", aiPraisedNum);
        data.putInt("aiPraiseType", aiPraiseType);
        data.putString("aiPraiseKey", aiPraiseKey);
        data.putString("interactId", interactId);
        data.putString("planId", planId);
        data.putBoolean("needFeedback", needFeedback);
        data.putBoolean("isNeedReported",isNeedReported);

        PluginEventBus.onEvent("AiPraise", data);
    }
}
