/*
 * Static helpers that log virtual-idol events in pairs. For each of three event ids, covering the
 * user guide, task finish and AI dialog, a show method sends sno 100 through log2SnoPv and a click
 * method sends sno 101 through log2SnoClick. Each helper builds an interact map with stable 1 and
 * calls putExtras for the ids, the caller-supplied video mode and plan attributes. It then adds
 * type and clicktype where the method takes them. A null logger returns before anything is built.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class VirtualIdolLog {

    /**
     * type is stored as its decimal string, for example 3 becomes "3".
     */
    public static void onShowUserGuide(DLLogger dlLogger,
                                       DataStorage dataStorage,
                                       int type,
                                       int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100").addStable("1");
        putExtras(hashMap, dataStorage, videoMode);
        hashMap.put("type", "" + type);
        dlLogger.log2SnoPv("zbj_idol_xsyd", hashMap.getData());
    }

    /**
     * clicktype is added alongside type, so type 2 with clickType 1 logs type "2" and clicktype
     * "1".
     */
    public static void onClickUserGuide(DLLogger dlLogger,
                                        DataStorage dataStorage,
                                        int type,
                                        int clickType,
                                        int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("101").addStable("1");
        putExtras(hashMap, dataStorage, videoMode);
        hashMap.put("type", "" + type);
        hashMap.put("clicktype", "" + clickType);
        dlLogger.log2SnoClick("zbj_idol_xsyd", hashMap.getData());
    }

    /**
     * Task-finish events carry no type field, only the shared extras.
     */
    public static void onShowTaskFinish(DLLogger dlLogger,
                                        DataStorage dataStorage,
                                        int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100").addStable("1");
        putExtras(hashMap, dataStorage, videoMode);
        dlLogger.log2SnoPv("zbj_idol_yx35", hashMap.getData());
    }

    public static void onClickTaskFinish(DLLogger dlLogger,
                                         DataStorage dataStorage,
                                         int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("101").addStable("1");
        putExtras(hashMap, dataStorage, videoMode);
        dlLogger.log2SnoClick("zbj_idol_yx35", hashMap.getData());
    }

    public static void onShowAIDlg(DLLogger dlLogger,
                                   DataStorage dataStorage,
                                   int type,
                                   int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100").addStable("1");
        putExtras(hashMap, dataStorage, videoMode);
        hashMap.put("type", "" + type);
        dlLogger.log2SnoPv("zbj_idol_aicheck", hashMap.getData());
    }

    /**
     * Mirrors onClickUserGuide without clicktype, under the AI-dialog event id.
     */
    public static void onClickAIDlg(DLLogger dlLogger,
                                    DataStorage dataStorage,
                                    int type,
                                    int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("101").addStable("1");
        putExtras(hashMap, dataStorage, videoMode);
        hashMap.put("type", "" + type);
        dlLogger.log2SnoClick("zbj_idol_aicheck", hashMap.getData());
    }

    /**
     * The key names here differ from the other loggers: the plan id goes under liveId and the
     * teacher id under teacherid. dataStorage and its plan, teacher and user info are dereferenced
     * directly, so they must be non-null; only the logger is checked by the callers. Concatenating
     * with an empty string turns a null operation or live type into "null".
     */
    private static void putExtras(StableLogHashMap hashMap, DataStorage dataStorage, int videoMode) {
        hashMap.put("liveId", dataStorage.getPlanInfo().getId());
        hashMap.put("teacherid", dataStorage.getTeacherInfo().getId());
        hashMap.put("stuId", dataStorage.getUserInfo().getId());
        hashMap.put("videoMode", "" + videoMode);
        hashMap.put("operation_department", "" + dataStorage.getPlanInfo().getOperation());
        hashMap.put("class_live_type", "" + dataStorage.getPlanInfo().getClassLiveType());
    }

}
