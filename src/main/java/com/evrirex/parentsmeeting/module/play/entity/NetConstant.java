/*
 * Network states are bit flags, while buffering states are plain codes.
 */
package com.evrirex.parentsmeeting.module.play.entity;

/**
 * 播放器的网络状态和缓冲状态。网络状态中移动网络可与START、MIDDLE、NOWIFI按位组合
 */
public class NetConstant {
    public static final int VIDEO_PLAYER_NET_NO_NET = 1;
    /**
     * Each network constant is a distinct power of two. For example, mobile network at start is 4
     * | 8 = 12, and a bitwise AND with 8 detects the start case.
     */
    public static final int VIDEO_PLAYER_NET_WIFI = 1 << 1;
    public static final int VIDEO_PLAYER_NET_MOBILE = 1 << 2;
    /** 移动网络下开始播放 */
    public static final int VIDEO_PLAYER_NET_START = 1 << 3;
    /** 播放中切到移动网络 */
    public static final int VIDEO_PLAYER_NET_MIDDLE = 1 << 4;
    /** 设置了仅wifi播放 */
    public static final int VIDEO_PLAYER_NET_NOWIFI = 1 << 5;

    /**
     * The buffer codes are sequential, not flags. They share the value 1 with NO_NET, so they must
     * not be mixed into a network state.
     */
    public static final int VIDEO_PLAYER_BUFFER_START = 1;
    public static final int VIDEO_PLAYER_BUFFER_END = 2;
}
