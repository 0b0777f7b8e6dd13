/*
 * Builds file paths for downloadable study-room effect resources under DownloadFiler's Lottie
 * directory, and checks whether a path exists on disk. The Lottie folder names match the JSON base
 * names that LottieShowUtils.initLottie appends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * Lottie新资源地址
 **/
public final class NewResFile {

    private NewResFile() {
    }

    /**
     * VAP进房动画获取
     *
     * @return VAP文件路径
     */
    public static String getEnterIdolVapPath() {
        return DownloadFiler.getLottieDir() + "/study_room_vaps/vap_bzr/vap_bzr/vap_bzr.mp4";
    }

    /**
     * The trailing slash lets each getter below append its folder name directly.
     */
    private static String getLottieDir() {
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

    /**
     * Returns null instead of a File when nothing exists at the path, so callers must null-check
     * before using the result.
     */
    public static File getFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file;
        } else {
            return null;
        }
    }
}
