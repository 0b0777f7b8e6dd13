package com.tencent.qgame.animplayer;

/**
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer, not served; an alpha-video animation renderer): an animation's size, frame rate and frame count.
 */
public class AnimConfig {
    public int width;
    public int height;
    public int fps;
    public int totalFrames;
}
