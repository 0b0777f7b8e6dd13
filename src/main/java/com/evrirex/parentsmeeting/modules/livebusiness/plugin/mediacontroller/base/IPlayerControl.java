package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

/**
 * The player's controls the media controller drives (through PlayerActionBridge).
 */
public interface IPlayerControl {
    void togglePlayer();

    void play();

    void pause();

    void stop();

    void seekTo(long progress);
}
