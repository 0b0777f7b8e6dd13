/*
 * Posts praise messages on the "common_thumpsup" bus channel, either as a thumbs-up
 * ("send_thumpsup") or as an encourage ("send_encourage") operation. Both put the text under the
 * same "redPackPraiseMsg" key, so only the operation name tells them apart.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class ThumbsUpBridge {

    /**
     * 发送点赞消息
     */
    public static void sendCommonThumbs(@NonNull Class clazz, String praiseMsg) {
        PluginEventData data = PluginEventData.obtainData(clazz, "send_thumpsup");
        data.putString("redPackPraiseMsg", praiseMsg);
        PluginEventBus.onEvent("common_thumpsup", data);
    }
    /**
     * 发送加油消息
     */
    public static void sendCommonEncourage(@NonNull Class clazz, String praiseMsg) {
        PluginEventData data = PluginEventData.obtainData(clazz, "send_encourage");
        data.putString("redPackPraiseMsg", praiseMsg);
        PluginEventBus.onEvent("common_thumpsup", data);
    }

}
