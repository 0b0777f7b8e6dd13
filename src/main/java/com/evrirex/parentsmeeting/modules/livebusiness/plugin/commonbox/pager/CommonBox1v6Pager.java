/*
 * Pager variant built from the same arguments as CommonBoxPager; it differs only in leaving
 * scaleLottieView empty, so the scale passed in is never applied to the Lottie view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class CommonBox1v6Pager extends CommonBoxPager {
    public CommonBox1v6Pager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider, int curRank, String boxType, String boxName, boolean isAddToken, boolean isOverTime, TreasureBoxBasePager.TreasureChestListener listener) {
        super(context, baseLivePluginDriver, iLiveRoomProvider, curRank, boxType, boxName, isAddToken, isOverTime, listener);
    }

    /**
     * Does nothing, so the view keeps its current size whatever scale is passed.
     */
    @Override
    public void scaleLottieView(LottieAnimationView lottieAnimationView, float scale) {
    }
}
