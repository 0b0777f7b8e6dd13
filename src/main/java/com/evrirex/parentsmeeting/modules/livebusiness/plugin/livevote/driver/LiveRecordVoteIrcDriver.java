/*
 * Vote IRC driver for recorded rooms: it builds its LiveVoteBll with extra arguments and passes
 * itself as the reset listener, so a reset from the vote logic destroys this plugin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.LiveVoteResetListener;

/**
 * 录播间IRC加入
 */
public class LiveRecordVoteIrcDriver extends LiveVoteIrcDriver implements LiveVoteResetListener {
    public LiveRecordVoteIrcDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
    }

    @Override
    protected void initVoteBll() {
        // This driver is passed twice: once as the plugin driver and once as the
        // LiveVoteResetListener that receives onReset.
        mLiveVoteBll = new LiveVoteBll(mLiveRoomProvider, mInitModuleJsonStr, this,
                false, 1, true, this);
    }

    @Override
    public void onReset() {
        destroySelf();
    }

    @Override
    protected void destroyVoteSelf() {
    }
}
