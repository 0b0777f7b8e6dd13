/*
 * One-to-six group-class variant of the collective speech logic. It differs only in creating the
 * 1v6 pager as its speech view, and leaves everything else to CollectiveSpeechBll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.CollectiveSpeech1v6Pager;

/**
 * des:一对六小组课集体发言
 */
public class CollectiveSpeech1v6Bll extends CollectiveSpeechBll {
    public CollectiveSpeech1v6Bll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected void createSpeechView() {
        // The inherited fields are handed straight to the pager, so the pager gets whatever
        // interactId holds at the moment the parent calls this hook.
        speechCollectiveView = new CollectiveSpeech1v6Pager(context, interactId, baseLivePluginDriver, liveRoomProvider);
    }
}
