/*
 * Builds paths to downloaded effect resources under DownloadFiler.getLottieDir(). Each effect
 * folder name matches the JSON base name that LottieShowUtils.initLottie looks for inside it.
 * getFile turns a path into a File only when something exists there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

public final class NewResFile {


    private NewResFile() {

    }

    /**
     * 动效图片文件路径
     */
    private static String getLottieDir() {
        // Ends with a slash, so the getters append a bare folder name.
        return DownloadFiler.getLottieDir() + "/study_room_effect_lotties/";
    }

    public static String getStartGesturePath() {
        return getLottieDir() + "gesture_start";
    }

    public static String getGestureThumbUpPath() {
        return getLottieDir() + "gesture_result_praise";
    }

    public static String getGestureThumbUpFlowerPath() {
        return getLottieDir() + "gesture_result_flowers";
    }

    public static String getGestureYeahPath() {
        return getLottieDir() + "gesture_result_yeah";
    }

    public static String getGestureYeahStarPath() {
        return getLottieDir() + "gesture_result_star";
    }

    public static String getGreatPath() {
        return getLottieDir() + "great";
    }

    public static String getEnterIdolVapPath(){
        return DownloadFiler.getLottieDir() + "/study_room_vaps/vap_bzr/vap_bzr/vap_bzr.mp4";
    }

    /**
     * Returns null for a missing path instead of a File that does not exist.
     */
    public static File getFile(String filePath) {
        File down = new File(filePath);
        if (!down.exists()) {
            return null;
        }
        return down;
    }
}
