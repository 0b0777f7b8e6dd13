/*
 * Sends stability click logs for the role-play feature through DLLogger, all under one event id.
 * Each static method builds a StableLogHashMap named for its action, tags it with an sno and a
 * stable flag of "1", and hands the map's data to log2SnoClick.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.log;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;

/**
 * 角色扮演的稳定性日志：sno6 提交结果，sno8 点击播放自己的录音
 */
public class RolePlayLog {
    private static final String SNO_EVENT_ID = "live_roleplay";

    public static void sno6(DLLogger dlLogger, RolePlayerEntity entity, Context context) {
        // The entity's test id is logged as the interaction id.
        StableLogHashMap logHashMap = new StableLogHashMap("submitResult").addInteractionId(entity.getTestId());
        logHashMap.addSno("6").addStable("1");
        dlLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
    }

    public static void sno8(DLLogger dlLogger, RolePlayerEntity.RolePlayerMessage message, Context context) {
        StableLogHashMap logHashMap = new StableLogHashMap("playSelfVoice");
        logHashMap.addSno("8").addStable("1");
        // Concatenating with an empty string turns the int position into text.
        logHashMap.put("position", "" + message.getPosition());
        dlLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
    }
}
