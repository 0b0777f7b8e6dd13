/*
 * Holds one process-wide player-path flag; it is volatile so a write on one thread is seen by
 * reads on others.
 */
package com.evrirex.parentsmeeting.module.videoplayer.config;

/**
 * 播放页面用哪条播放器路径：新IJK（ps内核）或旧的
 */
public class MediaPlayer {
    private static volatile boolean sIsNewIJK;

    public static boolean getIsNewIJK() {
        return sIsNewIJK;
    }

    public static void setIsNewIJK(boolean isNewIJK) {
        sIsNewIJK = isNewIJK;
    }
}
