package com.evrirex.base.live.rtc.data;

/**
 * The TOGETHER and ROLL enum values match GROUP_SPEECH_TYPE_TOGETHER and GROUP_SPEECH_TYPE_ROLE;
 * AUDIO and NONE have no int code.
 */
public class GroupSpeechConfig {

    public static final int OPERATION_VIDEO = 1;            //1，视频
    public static final int OPERATION_AUDIO = 2;            //2，音频
    public static final int OPERATION_GOLD = 3;             //3，金币

    public static final int GROUP_SPEECH_TYPE_TOGETHER = 1;    //说话人模式 一起说
    public static final int GROUP_SPEECH_TYPE_ROLE = 2;         //说话人模式 轮流说

    public static final int ACTIVE_SPEAK_VOLUME = 30;           //音量阈值 >30以上算活跃
    public static final int ACTIVE_SPEAK_TIMES = 3;            //活跃度要求

    public enum GroupSpeechType {
        TOGETHER,       //一起说
        ROLL,           //轮流说
        AUDIO,          //连麦
        NONE            //默认
    }

}
