/*
 * Subclass of CommonBoxPager that adds no behaviour of its own. It forwards all nine constructor
 * arguments unchanged, so it hides the warning text on shake and the countdown on the old open
 * animation just as the common box does.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 半身录直播回放的通用宝箱
 */
public class CommonBoxHalfbodyPager extends CommonBoxPager {

    public CommonBoxHalfbodyPager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int goldNum,
              String clickTip, String message, boolean hasCard, boolean isMastermind, TreasureChestListener listener) {
        super(context, baseLivePluginDriver, liveRoomProvider, goldNum, clickTip, message, hasCard, isMastermind, listener);
    }
}
