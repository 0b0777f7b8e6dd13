/*
 * Sends result-page events over the plugin event bus, all on the IResultViewReg.RESULT_PAGER
 * channel: result data goes under the RESULT_DATA operation and forwarded irc voice messages under
 * IRC_PUB. Each call fills a new PluginEventData with named fields that listeners read back by the
 * same string keys, so renaming a key here breaks the receiving side.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class ResultViewBridge {


    public static void onResultData(@NonNull Class clazz, int resultType, String resultData,
                                    boolean isFlyEnergy, boolean isFlyGold,
                                    boolean delayShowResult, String interactId, boolean isForce) {
        // This shorter overload passes an empty noticeType, so the "noticeType" key is still sent
        // for callers that don't supply one.
        onResultData(clazz, resultType, resultData, isFlyEnergy, isFlyGold, delayShowResult, interactId, isForce, "");
    }

    /**
     * 发送结果页数据
     */
    public static void onResultData(@NonNull Class clazz, int resultType, String resultData,
                                    boolean isFlyEnergy, boolean isFlyGold, boolean delayShowResult,
                                    String interactId, boolean isForce, String noticeType) {
        PluginEventData data = PluginEventData.obtainData(clazz, IResultViewReg.RESULT_DATA);
        data.putString("resultData", resultData);
        data.putBoolean("flyEnergy", isFlyEnergy);
        data.putBoolean("flyGold", isFlyGold);
        data.putBoolean("delayShowResult", delayShowResult);
        data.putString("interactId", interactId);
        data.putBoolean("isForce", isForce);
        // resultType goes out under the "pluginId" key, the same key onIrcPub uses for its
        // pluginId, so receivers can route both operations by plugin.
        data.putInt("pluginId", resultType);
        data.putString("noticeType", noticeType);
        PluginEventBus.onEvent(IResultViewReg.RESULT_PAGER, data);
    }


    /**
     * 向结果页转发irc消息
     */
    public static void onIrcPub(@NonNull Class clazz, int pluginId, String voiceStr, int voiceType, int voiceAction) {
        PluginEventData data = PluginEventData.obtainData(clazz, IResultViewReg.IRC_PUB);
        data.putInt("type", voiceType);
        data.putInt("action", voiceAction);
        data.putString("data", voiceStr);
        data.putInt("pluginId", pluginId);
        PluginEventBus.onEvent(IResultViewReg.RESULT_PAGER, data);
    }
}
