/*
 * Frame data for one action. frameIndex maps elapsed milliseconds to the frame that should be
 * showing.
 */
package com.evrirex.ui.widget.unity;

/**
 * 一个动作的逐帧图片：每帧的开始时间(毫秒)和图片路径
 */
public class UnityFrameList {

    public final String actionName;
    /** 最后一帧的开始时间 */
    public final int duration;
    /**
     * Start times must be ascending, because frameIndex stops at the first later start.
     */
    public final int[] frameTimes;
    public final String[] playFiles;
    /** 是否循环播放 */
    public boolean loopMode;

    public UnityFrameList(String actionName, int duration, int[] frameTimes, String[] playFiles) {
        this.actionName = actionName;
        this.duration = duration;
        this.frameTimes = frameTimes;
        this.playFiles = playFiles;
    }

    public int frameCount() {
        return playFiles == null ? 0 : playFiles.length;
    }

    public String framePath(int index) {
        return playFiles[index];
    }

    /**
     * 播放了time毫秒时应显示的帧：开始时间不晚于time的最后一帧
     */
    public int frameIndex(long time) {
        // For example, with frameTimes {0, 100, 200}, a time of 150 gives index 1. A time before
        // the first start, or an empty array, gives 0.
        int index = 0;
        for (int i = 0; i < frameTimes.length; i++) {
            if (frameTimes[i] <= time) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }
}
