package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config;

/**
 * 集体发言：音量分档和心跳间隔(毫秒)
 */
public class SpeechCollectiveConfig {
    /** 一级心跳下界音量 */
    public static final int ONE_GEAR_LEFT = 10;
    /** 一级心跳上界音量 */
    public static final int ONE_GEAR_RIGHT = 100;
    /** 二级心跳上界音量 */
    public static final int TWO_GEAR_RIGHT = 200;
    /** 音量的间隔 */
    public static final long VOLUME_INTERVAL = 150;
    /** 一级跳动心跳间隔 */
    public static final int GOLD_ONE_LEVEL_INTEVAL = 1000;
    /** 二级跳动心跳间隔 */
    public static final int GOLD_TWO_LEVEL_INTEVAL = 300;
    /** 三级跳动心跳间隔 */
    public static final int GOLD_THREE_LEVEL_INTEVAL = 200;
    /** 金话筒：超过二级心跳上界的音量 */
    public static final int GOLD_MICROPHONE_VOLUME = TWO_GEAR_RIGHT;
    /** 金话筒动画的最短间隔 */
    public static final long LOTTIE_VIEW_INTERVAL = 1000;
}
