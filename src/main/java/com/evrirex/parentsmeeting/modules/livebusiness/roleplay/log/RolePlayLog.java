/*
 * Sends two role-play steps of the stable log under one event id. Each method first builds a
 * StableLogHashMap tagged with its step number and stable flag, then hands the map's data to the
 * module only when the module is non-null. sno6 carries the question's test id as its interaction
 * id, and sno8 carries the tapped line's position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.log;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * Role-play steps of the room's stable log: sno6 the result submit, sno8 a tap on the student's
 * own recording. A null module logs nothing.
 */
public class RolePlayLog {
    private static final String SNO_EVENT_ID = "live_roleplay";

    public static void sno6(LiveAndBackDebug module, RolePlayerEntity entity, Context context) {
        StableLogHashMap logHashMap = new StableLogHashMap("submitResult");
        // entity must be non-null: getTestId runs before the module check, even when nothing will
        // be sent.
        logHashMap.addSno("6").addStable("1").addInteractionId(entity.getTestId());
        if (module != null) {
            module.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void sno8(LiveAndBackDebug module, RolePlayerEntity.RolePlayerMessage message, Context context) {
        StableLogHashMap logHashMap = new StableLogHashMap("playSelfVoice");
        logHashMap.addSno("8").addStable("1");
        // The position is sent as its decimal text, so position 3 is logged as "3".
        logHashMap.put("position", "" + message.getPosition());
        if (module != null) {
            module.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }
}
