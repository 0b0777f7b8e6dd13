/*
 * Posts reward progress and reward status onto the plugin event bus under the "record_reward"
 * channel. Each call fills a freshly obtained PluginEventData, built from the sender class and an
 * operation name, with one value, and listeners tell the two messages apart by that operation
 * name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.recordreward;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class RecordRewardBridge {


    /**
     * 奖励进度
     *
     * @param clazz 发送方
     * @param value 进度
     */
    public static void noticeRewardProgress(@NonNull Class clazz, int value) {
        PluginEventData data = PluginEventData.obtainData(clazz, "progress_operation");
        data.putInt("reward_progress", value);
        PluginEventBus.onEvent("record_reward", data);
    }

    /**
     * 奖励状态
     *
     * @param clazz            发送方
     * @param rewardStatusInfo 状态信息
     */
    public static void noticeRewardStatus(@NonNull Class clazz, String rewardStatusInfo) {
        // Uses the same channel as the progress message; only the operation name and the string
        // payload key differ, so listeners must switch on the operation.
        PluginEventData data = PluginEventData.obtainData(clazz, "reward_status_operation");
        data.putString("reward_status_info", rewardStatusInfo);
        PluginEventBus.onEvent("record_reward", data);
    }
}
