package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener;

/**
 * Sets up the camera and microphone state of a team member's seat when the team is laid out.
 */
public interface IStateListener {

    void initVideoState(long uid);

    void initAudioState(long uid);
}
