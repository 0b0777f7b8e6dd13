/*
 * Extends TreasureBoxBasePager with two overrides, each hiding one view before running the base
 * behaviour. The constructor passes every argument through unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

/**
 * 通用宝箱：宝箱开始晃动时藏起提示文字，旧式开箱动画播放时藏起倒计时，其余交给基类
 */
public class CommonBoxPager extends TreasureBoxBasePager {

    public CommonBoxPager(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int goldNum,
                          String clickTip, String message, boolean hasCard, boolean isMastermind, TreasureChestListener listener) {
        super(context, baseLivePluginDriver, liveRoomProvider, goldNum, clickTip, message, hasCard, isMastermind, listener);
    }

    @Override
    public void showBoxShakingAnimation() {
        // If the warning view is null it is skipped, and the base shaking still runs.
        if (tvTreasureWarning != null) {
            tvTreasureWarning.setVisibility(View.GONE);
        }
        // Hiding comes first, so the text is gone before the base shaking starts.
        super.showBoxShakingAnimation();
    }

    @Override
    public void openOldBoxAnimation() {
        // If the countdown view is null it is skipped, and the base open animation still runs.
        if (tvCountDown != null) {
            tvCountDown.setVisibility(View.GONE);
        }
        // The countdown is hidden before the base opening animation begins.
        super.openOldBoxAnimation();
    }
}
