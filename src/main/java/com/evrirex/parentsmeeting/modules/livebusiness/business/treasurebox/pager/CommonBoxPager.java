/*
 * A treasure-box pager that keeps the base pager's behaviour but hides the warning text before the
 * shake animation and the countdown text before the open animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class CommonBoxPager extends TreasureBoxBasePager {

    public CommonBoxPager(Context mContext, LiveGetInfo mGetInfo, int boxType, String planId, String chatId, boolean isShowTreasureTask, boolean isPlayback, TreasureChestListener listener) {
        super(mContext, mGetInfo, boxType, planId, chatId, isShowTreasureTask, isPlayback, listener);
        // Runs after the base constructor has finished, so the subclass's setup sees every field
        // the base class assigned.
        initData();
        initListener();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void showBoxShakingAnimation() {
        // The warning view is hidden only when it exists; the base shaking animation runs either
        // way.
        if (tvTreasureWarning != null) {
            tvTreasureWarning.setVisibility(View.GONE);
        }
        super.showBoxShakingAnimation();
    }

    @Override
    public void openOldBoxAnimation() {
        // Same pattern: the countdown is hidden first, then the base open animation runs.
        if (tvCountDown != null) {
            tvCountDown.setVisibility(View.GONE);
        }
        super.openOldBoxAnimation();
    }
}
