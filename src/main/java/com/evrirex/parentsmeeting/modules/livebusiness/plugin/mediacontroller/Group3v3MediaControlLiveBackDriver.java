/*
 * Playback media control for the 3v3 group class. It keeps YWMediaControlLiveBackDriver's
 * behaviour but supplies a LiveBack3v3MediaControlView, built from the room's context and data
 * storage, as the control view, and it turns on the course reminder and the locked seek bar.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseLiveBackMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveBack3v3MediaControlView;

public class Group3v3MediaControlLiveBackDriver extends YWMediaControlLiveBackDriver {

    public Group3v3MediaControlLiveBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
    }


    @Override
    protected BaseLiveBackMediaControlView getMediaControlView() {
        return new LiveBack3v3MediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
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
