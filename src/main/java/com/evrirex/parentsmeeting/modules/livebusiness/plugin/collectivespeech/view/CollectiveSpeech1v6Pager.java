/*
 * Adds no behaviour to CollectiveSpeechPager and passes all four constructor arguments straight
 * up. Any change to the base pager therefore applies to 1v6 as well.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 1v6 小组课的集体发言界面（小组课里的发言音波也用它），与大班的界面相同
 */
public class CollectiveSpeech1v6Pager extends CollectiveSpeechPager {

    public CollectiveSpeech1v6Pager(Context context, String voiceId, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, voiceId, baseLivePluginDriver, liveRoomProvider);
    }
}
