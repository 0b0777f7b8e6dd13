/*
 * Ends the on-the-spot segment by posting one event on the ON_THE_SPOT_EVENT channel.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.group1v6;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 现场发挥关闭
 */
public class MotivateBridge {

    /**
     * 关闭 现场发挥
     */
    public static void onInterEnd(@NonNull Class cls, String interactId) {
        // The same constant serves as action and channel; the id goes under "interactionId", a
        // literal not declared in IGroup1v6Pk.
        PluginEventData data = PluginEventData.obtainData(cls, IGroup1v6Pk.ON_THE_SPOT_EVENT);
        data.putString("interactionId", interactId);
        PluginEventBus.onEvent(IGroup1v6Pk.ON_THE_SPOT_EVENT, data);
    }
}
