/*
 * Contract for room-wide state: the video mode and its grid count, the private-call strategy, and
 * the optimization switch, each as a setter and a reader.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

public interface ILiveRoomState {
    /*视频模式的状态*/

    int getVideoModeGridCount();
    void setVideoModeGridCount(int videoModeGridCount);

    int getVideoMode();
    void setVideoMode(int videoMode);

    void setPrivateCallStrategy(String strategy);
    /**
     * Answers from the string given to setPrivateCallStrategy; which strings count as new is up to
     * the implementation.
     */
    boolean isNewPrivateCallStrategy();

    /*是否有视频的优化项*/
    boolean isOpenOptimize();
    void setOpenOptimize(boolean openOptimize);

}
