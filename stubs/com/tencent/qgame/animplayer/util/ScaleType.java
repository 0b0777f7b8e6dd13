package com.tencent.qgame.animplayer.util;

/**
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer, not served; an alpha-video animation renderer): how the animation is fitted to the view.
 */
public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
