/*
 * Adds no behaviour to TreasureBoxBasePager and forwards every constructor argument unchanged. It
 * does not apply CommonBoxPager's hiding of the warning text on shake or the countdown on the old
 * open animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 3v3 小组 PK 的宝箱
 */
public class TreasureBox3v3Pager extends TreasureBoxBasePager {

    public TreasureBox3v3Pager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int goldNum,
              String clickTip, String message, boolean hasCard, boolean isMastermind, TreasureChestListener listener) {
        super(context, baseLivePluginDriver, liveRoomProvider, goldNum, clickTip, message, hasCard, isMastermind, listener);
    }
}
