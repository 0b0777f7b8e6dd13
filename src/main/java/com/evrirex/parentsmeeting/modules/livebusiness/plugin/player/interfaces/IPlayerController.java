/*
 * Contract for controlling playback of a URL with a type and sync status. Playback starts at a
 * speed, optionally with a list of play options, or as a fake live stream bounded by start and end
 * times. The mode can later be switched with either form, and speed, volume, pause, stop, restart
 * and retry can be controlled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;

import java.util.ArrayList;

/**
 *
 * 功能：播放内容控制
 */

public interface IPlayerController {

    void startPlay(String url, int type,float speed, int syncStatus);
    void startPlay(String url, int type,float speed,ArrayList<PlayOption> option, int syncStatus);
    void startFakeLive(String url, int type, long startTime, long endTime, int syncStatus);
    void changeMode(String url, int type, float speed, int syncStatus);
    void changeMode(String url, int type, long startTime, long endTime, int syncStatus);
    void setSpeed(float speed);
    void setVolume(float volume);
    boolean isPlaying();
    void pausePlay();
    void stopPlay();
    void reStartPlay();
    void reTryPlay();

}
