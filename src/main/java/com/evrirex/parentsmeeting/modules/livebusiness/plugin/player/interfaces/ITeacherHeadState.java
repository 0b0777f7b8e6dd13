package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.interfaces;

/**
 * A loading view that shows the teacher's state over the teacher's video.
 */
public interface ITeacherHeadState {

    /**
     * @param state 0 the teacher left, 1 connecting, 2 the teacher is on the stage, 3 the camera is
     *              off, 4 the countdown before class
     */
    void setTeacherHeadState(int state);
}
