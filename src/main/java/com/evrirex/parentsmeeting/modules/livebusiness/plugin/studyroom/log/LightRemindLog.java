/*
 * Records light-live reminder events: permission, camera and mic dialogs being shown, opened or
 * denied, and focus, situation and image reminders being shown or confirmed. Each public method
 * builds a StableLogHashMap of kind "interact" with its sno, stable "1", the interaction ID and,
 * except for the permission dialog, a type. putExtras then adds plan, teacher and student IDs from
 * DataStorage and the student's current live state. The map's data goes to DLLogger.log2SnoClick
 * under a single event ID. The logger and storage are fetched once in the constructor, while the
 * live state and stored info are read again on every call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

/**
 * 轻直播提醒日志埋点
 */

public class LightRemindLog {
    /**
     * Every record from this class uses this event ID, so the sno alone tells events apart: for
     * example, 101.1 is the mic dialog shown, 101.1.1 open and 101.1.2 deny.
     */
    private static final String EVENT_ID = "qzb_lightremind";

    private final DLLogger mDLLogger;
    private final DataStorage mDataStorage;

    /**
     * Both objects are taken from the provider here and kept for this object's life, so the
     * provider must already supply them at construction.
     */
    public LightRemindLog(ILiveRoomProvider provider) {
        mDLLogger = provider.getDLLogger();
        mDataStorage = provider.getDataStorage();
    }

    public void onShowPermissionDlg(String interactionId) {
        // The permission dialog methods take no type; every other method adds one. Show events
        // also go through log2SnoClick.
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("100.1").addStable("1").addInteractionId(interactionId);
        // putExtras runs before getData so the shared fields are in the map when its data is
        // logged.
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onClickPermissionDlgOpen(String interactionId) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("100.1.1").addStable("1").addInteractionId(interactionId);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onClickPermissionDlgDeny(String interactionId) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("100.1.2").addStable("1").addInteractionId(interactionId);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onShowCameraDlg(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("102.1").addStable("1").addInteractionId(interactionId);
        // type becomes its decimal string, so 2 is logged as "2".
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onClickCameraDlgOpen(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("102.1.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onClickCameraDlgDeny(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("102.1.2").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onShowMicDlg(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("101.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onClickMicDlgOpen(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("101.1.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onClickMicDlgDeny(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("101.1.2").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onShowFocusRemind(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("103.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onConformFocusRemind(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("103.1.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onShowSituationRemind(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("104.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onConformSituationRemind(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("104.1.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onShowImageRemind(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("105.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    public void onConformImageRemind(String interactionId, int type) {
        StableLogHashMap info = new StableLogHashMap("interact");
        info.addSno("105.1.1").addStable("1").addInteractionId(interactionId);
        info.put("type", "" + type);
        putExtras(info);
        mDLLogger.log2SnoClick(EVENT_ID, info.getData());
    }

    private void putExtras(StableLogHashMap info) {
        // Assumes plan, teacher and user info are all present: each getId is called with no null
        // check. Values are read at log time, so later changes in storage or live state show up in
        // later records.
        LiveState state = LiveStateManager.get().getLiveState();
        info.put("planId", mDataStorage.getPlanInfo().getId());
        info.put("teaId", mDataStorage.getTeacherInfo().getId());
        info.put("stuId", mDataStorage.getUserInfo().getId());
        // videoMode is stringified the same way as type.
        info.put("videoMode", "" + state.getVideoMode());
        // stuState is 3 when on stage, which wins even if the student is also in the link list;
        // otherwise it is 2 when in the link list, else 1. For example, onstage false and
        // inLinkList true gives "2".
        final int stuState;
        if (state.isOnstageState()) {
            stuState = 3;
        } else {
            stuState = state.isInLinkList() ? 2 : 1;
        }
        info.put("stuState", String.valueOf(stuState));
    }
}
