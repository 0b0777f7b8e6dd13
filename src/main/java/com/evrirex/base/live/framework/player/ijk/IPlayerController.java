/*
 * Declares the playback operations a controller offers: starting a stream with protocol, start
 * position and strategy, pausing, restarting, retrying, stopping, switching mode, volume and
 * state.
 */
package com.evrirex.base.live.framework.player.ijk;

public interface IPlayerController {

    public void startPlay(String streamId, int protocol, float startPos, int strategyType);

    public void pausePlay();

    public void reStartPlay();

    public void reTryPlay();

    public void stopPlay();

    public void changeMode(String streamId, int protocol, float startPos, int strategyType);

    public void setVolume(float volume);

    public boolean isPlaying();
}
