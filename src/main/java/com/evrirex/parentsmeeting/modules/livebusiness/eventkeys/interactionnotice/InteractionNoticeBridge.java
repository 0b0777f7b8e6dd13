/*
 * Posts interaction notices on one channel, INTERACTION_NOTICE. Both methods write the same six
 * values under the same keys. They differ only in the action, NOTICE_OPERATION or
 * SHOTSCREEN_OPERATION, which lets a receiver tell a notice from a screenshot request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 互动消息通知
 */
public class InteractionNoticeBridge {

    /**
     * action_option follows the codes in IinteractionNoticeReg, for example 0 to show and 1 to
     * hide the notice; nothing here checks that the option fits the action.
     */
    public static void sendInteractionNotice(@NonNull Class cls, int action_type, int action_option, int moudleId, String interactionId, String h5Url, String eventType) {
        PluginEventData data = PluginEventData.obtainData(cls, IinteractionNoticeReg.NOTICE_OPERATION);
        data.putInt(IinteractionNoticeReg.ACTION_TYPE, action_type);
        data.putInt(IinteractionNoticeReg.ACTION_OPTION, action_option);
        data.putInt(IinteractionNoticeReg.MOUDLE_ID, moudleId);
        data.putString(IinteractionNoticeReg.INTERACTION_ID, interactionId);
        data.putString(IinteractionNoticeReg.H5_URL, h5Url);
        data.putString(IinteractionNoticeReg.EVENT_TYPE, eventType);
        PluginEventBus.onEvent(IinteractionNoticeReg.INTERACTION_NOTICE, data);
    }
    /**
     * The body copies sendInteractionNotice with a different action; a new key must be added to
     * both methods, or receivers of one action will miss it.
     */
    public static void interactionEventShotScreen(@NonNull Class cls, int action_type, int action_option, int moudleId, String interactionId, String h5Url, String eventType) {
        PluginEventData data = PluginEventData.obtainData(cls, IinteractionNoticeReg.SHOTSCREEN_OPERATION);
        data.putInt(IinteractionNoticeReg.ACTION_TYPE, action_type);
        data.putInt(IinteractionNoticeReg.ACTION_OPTION, action_option);
        data.putInt(IinteractionNoticeReg.MOUDLE_ID, moudleId);
        data.putString(IinteractionNoticeReg.INTERACTION_ID, interactionId);
        data.putString(IinteractionNoticeReg.H5_URL, h5Url);
        data.putString(IinteractionNoticeReg.EVENT_TYPE, eventType);
        PluginEventBus.onEvent(IinteractionNoticeReg.INTERACTION_NOTICE, data);
    }
}
