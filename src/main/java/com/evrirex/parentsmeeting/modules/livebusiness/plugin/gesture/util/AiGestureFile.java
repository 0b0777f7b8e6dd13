/*
 * Looks up downloaded gesture assets under the "aigestur" folder of the Lottie download directory.
 * Each lookup builds a fixed path, logs whether the file exists, and returns the File only if it
 * exists, otherwise null, so callers must null-check. Animation lookups use the same segment,
 * built from type, fl and optionally an orientation, as both folder and file name. The praise
 * lookup uses a fixed folder and name, and the detection and classification model files share one
 * version folder.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.util;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.log.XesLog;

import java.io.File;

public class AiGestureFile {
    private static String TAG = "AiGestureFile";

    public static File getDownFile(int type, String fl) {
        // For example, type 2 and fl "a" give the segment "/ai_2_a" and the path
        // "<lottieDir>/aigestur/ai_2_a/ai_2_a".
        String version = "/ai_" + type + "_" + fl;
        String path = DownloadFiler.getLottieDir() + "/aigestur" + version + version;
        File file = new File(path);
        XesLog.dt(TAG, "getDownFile:type=" + type + ",fl=" + fl + ",file=" + file.exists());
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    public static File get3V3DownFile(int type, String fl, Orientation orientation) {
        // The orientation suffix is appended, so the same inputs with LEFT give "/ai_2_a_left" for
        // both the folder and the file.
        String version = "/ai_" + type + "_" + fl + "_" + orientation.orientation;
        String path = DownloadFiler.getLottieDir() + "/aigestur" + version + version;
        File file = new File(path);
        XesLog.dt(TAG, "getDownFile:type=" + type + ",fl=" + fl + ",file=" + file.exists());
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    public static File getPraiseDownFile() {
        String version = "/ai_rain";
        String path = DownloadFiler.getLottieDir() + "/aigestur" + version + "/ai_rain";
        File file = new File(path);
        XesLog.dt(TAG, "getPraiseDownFile:file=" + file.exists());
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }

    public static File getDetFile() {
        // The det and cls model files live in this same version folder, so both lookups succeed
        // only when that folder was downloaded with both files.
        String version = "/cls_hand_gesture_v1_0_1";
        String name = "/cls_hand_gesture_det_v1.0.1.mnn";
        String path_det = DownloadFiler.getLottieDir() + "/aigestur" + version + name;
        File fileDet = new File(path_det);
        XesLog.dt(TAG, "getDetFile:file=" + fileDet.exists());
        if (fileDet.exists()) {
            return fileDet;
        } else {
            return null;
        }
    }

    public static File getClsFile() {
        String version = "/cls_hand_gesture_v1_0_1";
        String name = "/cls_hand_gesture_cls_v1.0.1.mnn";
        String path_cls = DownloadFiler.getLottieDir() + "/aigestur" + version + name;
        File fileCls = new File(path_cls);
        XesLog.dt(TAG, "getClsFile:file=" + fileCls.exists());
        if (fileCls.exists()) {
            return fileCls;
        } else {
            return null;
        }
    }

    /**
     * Supplies the lowercase suffix that get3V3DownFile appends to the asset folder and file name.
     */
    public enum Orientation {
        RIGHT("right"),
        LEFT("left");
        String orientation;

        Orientation(String orientation) {
            this.orientation = orientation;
        }
    }
}
