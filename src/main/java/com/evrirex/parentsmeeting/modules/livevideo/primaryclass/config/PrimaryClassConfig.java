/*
 * Two int codes tell a camera entry (1) from a microphone entry (2).
 */
package com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config;

/**
 * 小组课里一个学生的设备类型：摄像头、麦克风
 */
public class PrimaryClassConfig {
    public static final int MMTYPE_VIDEO = 1;
    public static final int MMTYPE_AUDIO = 2;
}
