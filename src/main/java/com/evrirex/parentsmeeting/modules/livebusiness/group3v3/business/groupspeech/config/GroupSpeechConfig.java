/*
 * Holds the constants for group speech: operation kinds, the active-speaking thresholds, int codes
 * for the two speech modes, and the mode enum used by the action interfaces.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.config;

public class GroupSpeechConfig {



    /**
     * Operation kind codes: video, audio and gold.
     */
    public static final int OPERATION_VIDEO = 1;
    public static final int OPERATION_AUDIO = 2;
    public static final int OPERATION_GOLD = 3;

    public static final int ACTIVE_SPEAK_TIMES = 3;    // 主动说话次数
    public static final int ACTIVE_SPEAK_VOLUME = 30;  // 主动说话音量

    // 集体
    public static final int GROUP_SPEECH_TYPE_TOGETHER = 1;
    // 沉默点轮流
    public static final int GROUP_SPEECH_TYPE_ROLE = 2;

    public enum GroupSpeechType {
        TOGETHER,   // 集体
        ROLL,   // 沉默点轮流
        AUDIO, // 语音连麦
        /**
         * No mode selected.
         */
        NONE;
    }
}
