/*
 * Adds seeking plus speed, position and duration queries to the base player controller contract.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

public interface ILiveBackPlayerController extends IPlayerController{

    void seekTo(long milliSecond);
    float getSpeed();
    long getCurrentPosition();
    long getDuration();

    @Override
    void setSpeed(float speed);

}
