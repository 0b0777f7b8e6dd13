/*
 * Asks the common box to send a danmu by posting an event with action "send_danmu" and no payload
 * on the "common_box" channel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.commonbox;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * CommonBox相关的事件
 */

public class BoxBridge {

    /**
     * 用于业务层通知box对象，发送弹幕
     */
    public static void sendDanmu(@NonNull Class cls) {
        PluginEventBus.onEvent("common_box", PluginEventData.obtainData(cls, "send_danmu"));
    }
}
