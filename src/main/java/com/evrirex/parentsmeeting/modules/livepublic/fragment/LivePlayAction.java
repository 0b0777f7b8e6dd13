/*
 * Declares the playback operations, such as switching lines, replaying, stopping and volume, that
 * a player exposes.
 */
package com.evrirex.parentsmeeting.modules.livepublic.fragment;

public interface LivePlayAction {
    /**
     * 切换线路
     */
    void changeNowLine();

    void rePlay(boolean live);

    void stopPlayer();

    void setVolume(float outputMag, float outputBalance);

    /**
     * 显示播放控制条
     */
    void showLongMediaController();
}
