/*
 * Finds downloaded gesture assets under the Lottie download directory's aigestur folder. Each
 * method returns the File only when it exists on disk, otherwise null, and logs the existence
 * check either way.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;

import java.io.File;

public class AiGestureFile {
    private static String TAG = "AiGestureFile";

    public static File getDownFile(int type, String fl) {
        // id is used twice, as folder and as file name: type 3 with fl "a" gives
        // <lottieDir>/aigestur/ai_3_a/ai_3_a, and a null fl becomes the text "null".
        String id = "/ai_" + type + "_" + fl;
        String path = DownloadFiler.getLottieDir() + "/aigestur" + id + id;
        File dir = new File(path);
        XesLog.dt(TAG, "getDownFile:type=" + type + ",fl=" + fl + ",file=" + dir.exists());
        if (dir.exists()) {
            return dir;
        } else {
            return null;
        }
    }

    public static File getPraiseDownFile() {
        String path = DownloadFiler.getLottieDir() + "/aigestur/ai_rain/ai_rain";
        File dir = new File(path);
        XesLog.dt(TAG, "getPraiseDownFile:file=" + dir.exists());
        if (dir.exists()) {
            return dir;
        } else {
            return null;
        }
    }

    public static File getDetFile() {
        // The detection and classification model files share one versioned folder; callers need a
        // null check for each, since either may be missing.
        String path = DownloadFiler.getLottieDir() + "/aigestur/cls_hand_gesture_v1_0_1/cls_hand_gesture_det_v1.0.1.mnn";
        File dir = new File(path);
        XesLog.dt(TAG, "getDetFile:file=" + dir.exists());
        if (dir.exists()) {
            return dir;
        } else {
            return null;
        }
    }

    public static File getClsFile() {
        String path = DownloadFiler.getLottieDir() + "/aigestur/cls_hand_gesture_v1_0_1/cls_hand_gesture_cls_v1.0.1.mnn";
        File dir = new File(path);
        XesLog.dt(TAG, "getClsFile:file=" + dir.exists());
        if (dir.exists()) {
            return dir;
        } else {
            return null;
        }
    }
}
