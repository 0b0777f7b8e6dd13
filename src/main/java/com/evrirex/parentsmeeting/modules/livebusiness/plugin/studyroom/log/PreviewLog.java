/*
 * Records camera-preview events under one event id, each with a fixed sno from 199.1 to 199.5 and
 * stable 1. Every method builds a fresh StableLogHashMap, adds at most one status field and sends
 * it through log2SnoClick, including the two maps labelled show. No state is kept apart from the
 * logger.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class PreviewLog {

    private static final String EVENT_ID = "qzb_basis_camera";
    private final DLLogger mLogger;

    public PreviewLog(DLLogger dlLogger) {
        this.mLogger = dlLogger;
    }

    /**
     * The flag maps to camallow_status on when true and off when false.
     */
    public void onWarningOpenCamera(boolean isOnMicPermission) {
        StableLogHashMap hashMap = new StableLogHashMap("show");
        hashMap.addSno("199.1").addStable("1");
        if (isOnMicPermission) {
            hashMap.put("camallow_status", "on");
        } else {
            hashMap.put("camallow_status", "off");
        }

        mLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * videostatus is success or fail according to isSucc; onClickEnterLive and onClickGoBack
     * follow the same pattern and differ only in sno.
     */
    public void onClickOpenCamera(boolean isSucc) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("199.2").addStable("1");
        if (isSucc) {
            hashMap.put("videostatus", "success");
        } else {
            hashMap.put("videostatus", "fail");
        }

        mLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * The only method with no status field: it carries just the label, sno 199.3 and stable.
     */
    public void onOpenCameraShowUI() {
        StableLogHashMap hashMap = new StableLogHashMap("show");
        hashMap.addSno("199.3").addStable("1");

        mLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    public void onClickEnterLive(boolean isSucc) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("199.4").addStable("1");
        if (isSucc) {
            hashMap.put("videostatus", "success");
        } else {
            hashMap.put("videostatus", "fail");
        }

        mLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    public void onClickGoBack(boolean isSucc) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("199.5").addStable("1");
        if (isSucc) {
            hashMap.put("videostatus", "success");
        } else {
            hashMap.put("videostatus", "fail");
        }

        mLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

}
