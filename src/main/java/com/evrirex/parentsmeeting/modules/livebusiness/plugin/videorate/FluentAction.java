/*
 * Lets the caller show the mode-switch UI or apply a chosen playback mode.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate;

/**
 * 清晰度/流畅模式切换
 */
public interface FluentAction {
    void showModeChange();

    void changeMode(int mode);
}
