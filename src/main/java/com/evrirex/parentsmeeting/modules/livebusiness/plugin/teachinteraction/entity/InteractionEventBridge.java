/*
 * Posts a destroy event for a given class onto PluginEventBus under the "InteractionCourse" key,
 * carrying data built from that class and the COMMON_H5_DESTROY action.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class InteractionEventBridge {
    /**
     * 主业务内联H5的主动销毁
     */
    public static void destroyCommonH5(@NonNull Class clazz) {
        PluginEventBus.onEvent(DATA_BUS_KEY_INTERACTION_COURSE, PluginEventData.obtainData(clazz, COMMON_H5_DESTROY));
    }

    public static final String DATA_BUS_KEY_INTERACTION_COURSE = "InteractionCourse";
    /**
     * 教学互动H5销毁
     */
    public static final String COMMON_H5_DESTROY = "commonH5_destroy";

}
