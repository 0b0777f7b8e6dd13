/*
 * Playback control bar that keeps the YW playback behaviour but supplies a
 * TripleLiveBackMediaControlView, and answers true to both the course-reminder and lock-seek-bar
 * hooks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.TripleLiveBackMediaControlView;

/**
 * 回播控制条
 */

public class TripleMediaControlLiveBackDriver extends YWMediaControlLiveBackDriver {

    public TripleMediaControlLiveBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected BaseLiveBackMediaControlView getMediaControlView() {
        // Returns a new view on each call; this class keeps no reference to it.
        return new TripleLiveBackMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
    }

    @Override
    protected boolean showCourseRemind() {
        return true;
    }

    @Override
    protected boolean useLockSeekBar() {
        return true;
    }

}
