/*
 * Courseware playback callbacks, each given an int time: one at start, one per change.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

/**
 * 课件进度播放动作，
 *
 */

public interface ProgressAction {
    public void onProgressBegin(int time);

    public void onProgressChanged(int time);
}
