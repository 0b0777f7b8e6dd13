package com.evrirex.parentsmeeting.modules.livevideo.groupgame.config;

/**
 * 小组课游戏的设置：每页结束时留给结束动画的秒数
 */
public class GroupGameConfig {
    /** 热气球上升的结束动画 */
    public static final double HOT_AIR_BALLAN_END_ANMITION_TIME = 2;
    /** 声音大炮发射的结束动画 */
    public static final double VOICE_CANNON_END_ANMITION_TIME = 1.5;
}
