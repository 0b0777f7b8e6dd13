/*
 * Extends the basic playback controller contract with speed, current position, duration and
 * seeking operations.
 */
package com.evrirex.base.live.framework.player.ijk;

public interface ILiveBackPlayerController extends IPlayerController {

    public float getSpeed();

    public void setSpeed(float speed);

    public long getCurrentPosition();

    public long getDuration();

    public void seekTo(long position);
}
