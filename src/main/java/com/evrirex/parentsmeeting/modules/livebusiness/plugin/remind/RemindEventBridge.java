/*
 * Posts a "remind_data" event carrying an int code and type on the "remind" bus key, so any caller
 * can reach the remind plugin through PluginEventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.remind;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class RemindEventBridge {
    public static final String DATA_BUS_KEY_REMIND = "remind"; //本插件的data bus key

    public static final String REMIND_DATA = "remind_data";
    public static final String REMIND_DATA_CODE = "remind_data_code"; //int
    public static final String REMIND_DATA_TYPE = "remind_data_type"; //int

    /**
     * The event is tagged with the caller's class, and the code and type travel under the two int
     * keys defined above.
     */
    public static void sentDataToRemind(@NonNull Class className, int code, int type) {
        PluginEventData pluginEventData = PluginEventData.obtainData(className, REMIND_DATA);
        pluginEventData.putInt(REMIND_DATA_CODE, code);
        pluginEventData.putInt(REMIND_DATA_TYPE, type);
        PluginEventBus.onEvent(RemindEventBridge.DATA_BUS_KEY_REMIND, pluginEventData);
    }
}
