package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config;

/**
 * 集体发言的音量分档和动画间隔：音量在 [ONE_GEAR_LEFT, ONE_GEAR_RIGHT) 为一级波纹，
 * [ONE_GEAR_RIGHT, TWO_GEAR_RIGHT) 为二级，其余为三级；时间单位毫秒
 */
public class SpeechCollectiveConfig {
    /** 一级波纹下界音量 */
    public static final int ONE_GEAR_LEFT = 10;
    /** 一级波纹上界音量 */
    public static final int ONE_GEAR_RIGHT = 100;
    /** 二级波纹上界音量 */
    public static final int TWO_GEAR_RIGHT = 200;
    /** 两次按音量加波纹的最小间隔 */
    public static final long VOLUME_INTERVAL = 150;
    /** 一级波纹间隔 */
    public static final long GOLD_ONE_LEVEL_INTEVAL = 1000;
    /** 二级波纹间隔 */
    public static final long GOLD_TWO_LEVEL_INTEVAL = 300;
    /** 三级波纹间隔 */
    public static final long GOLD_THREE_LEVEL_INTEVAL = 200;
    /** 金话筒动画的最小间隔 */
    public static final long LOTTIE_VIEW_INTERVAL = 3000;
    /** 超过这个音量算大声发言（金话筒） */
    public static final int GOLD_MICROPHONE_VOLUME = ONE_GEAR_RIGHT;
}
