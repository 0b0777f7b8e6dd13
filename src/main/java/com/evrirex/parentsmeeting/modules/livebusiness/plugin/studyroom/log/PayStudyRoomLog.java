/*
 * Sends paid study-room tracking events under one fixed event id, with a sno and interaction id
 * chosen by the caller. onShowDialog goes to the pv channel and onClickButton to the click
 * channel. Both label the map interact, set stable to 1 and call putExtras. putExtras reads plan,
 * teacher and user ids from DataStorage and the video mode from the LiveStateManager singleton at
 * send time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;

/**
 * 收费直播间埋点
 */
public class PayStudyRoomLog {

    private static final String EVENT_ID = "ffzxs_waitseatmode";

    /**
     * Sno values for callers to pass as the sno argument; nothing in this class chooses among
     * them.
     */
    public static final String SNO_1 = "1";
    public static final String SNO_1_1 = "1.1";

    public static final String SNO_2 = "2";
    public static final String SNO_2_1 = "2.1";
    public static final String SNO_2_2 = "2.2";

    public static final String SNO_3 = "3";
    public static final String SNO_3_1 = "3.1";
    public static final String SNO_3_2 = "3.2";

    public static final String SNO_4 = "4";
    public static final String SNO_4_1 = "4.1";
    public static final String SNO_4_2 = "4.2";

    private static final String INTERACT = "interact";

    private final DLLogger mDLLogger;
    private final DataStorage mDataStorage;

    public PayStudyRoomLog(DLLogger dlLogger,
                           DataStorage dataStorage) {
        mDLLogger = dlLogger;
        mDataStorage = dataStorage;
    }

    private static final String STABLE = "1";

    public void onShowDialog(String interactId, String sno) {
        StableLogHashMap hashMap = new StableLogHashMap(INTERACT);
        hashMap.addSno(sno)
                .addStable(STABLE)
                .addInteractionId(interactId);
        putExtras(hashMap);
        mDLLogger.log2SnoPv(EVENT_ID, hashMap.getData());
    }

    public void onClickButton(String interactId, String sno) {
        StableLogHashMap hashMap = new StableLogHashMap(INTERACT);
        hashMap.addSno(sno)
                .addStable(STABLE)
                .addInteractionId(interactId);
        putExtras(hashMap);
        mDLLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * Values are read on every call, so they reflect the current storage and live state. Each
     * getter chain must return a non-null object, because nothing here catches exceptions. The
     * video mode is concatenated into a string, for example 2 becomes "2".
     */
    private void putExtras(StableLogHashMap hashMap) {
        hashMap.put("planId", mDataStorage.getPlanInfo().getId());
        hashMap.put("teaId", mDataStorage.getTeacherInfo().getId());
        hashMap.put("stuId", mDataStorage.getUserInfo().getId());
        hashMap.put("videoMode", "" + LiveStateManager.get().getLiveState().getVideoMode());
    }
}
