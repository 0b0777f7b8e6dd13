/*
 * A single static call wraps an event string from the H5 page for the plugin event bus. The class
 * keeps no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 运营 H5 页发给原生插件的事件：在 operation_h5 上以 operation_h5_event_from_h5 发出，事件内容在 event 里
 */
public class OperationH5Bridge {
    public static final String EVENT_ID = "operation_h5";
    public static final String OP_EVENT_FROM_H5 = "operation_h5_event_from_h5";

    public static void eventFromH5(Class targetClass, String event) {
        // The data is addressed to targetClass with operation OP_EVENT_FROM_H5. The raw string
        // goes under the key event, and the receiver parses it.
        PluginEventData data = PluginEventData.obtainData(targetClass, OP_EVENT_FROM_H5);
        data.putString("event", event);
        PluginEventBus.onEvent(EVENT_ID, data);
    }
}
