/*
 * Vote logic for this class type that takes the student IRC id from the enter config and overrides
 * the result-data hook with an empty body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

import org.json.JSONObject;

/**
 * 综合大班课投票bll
 */
public class LecLiveVoteBll extends LiveVoteBll {

    public LecLiveVoteBll(ILiveRoomProvider liveRoomProvider, String initModuleJsonStr, BaseLivePluginDriver
            baseLivePluginDriver, boolean playBack, int liveType) {
        super(liveRoomProvider, initModuleJsonStr, baseLivePluginDriver, playBack, liveType);
    }

    @Override
    protected String getStuIRCId() {
        return mEnterConfigProxy.getStuIrcId();
    }

    /**
     * Does nothing with the data or the finish flag here.
     */
    @Override
    protected void sendResultDataMsg(JSONObject data, boolean finish) {

    }
}
