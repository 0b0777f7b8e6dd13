/*
 * Treasure box pager for the end of a 3v3 class that reuses TreasureBoxBasePager and changes only
 * which views are visible. It hides the warning text once the shaking animation starts and hides
 * the countdown once the old-style open animation runs. Both views belong to the base class, which
 * is why each is null-checked before it is hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.pager;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class Treasure3V3EndClassPager extends TreasureBoxBasePager {
    public Treasure3V3EndClassPager(Context context, LiveGetInfo liveGetInfo, int perTotalNum,
                                    String cardText, String whyCdText,
                                    boolean isGroupClass, boolean canOpenHaveKey,
                                    TreasureBoxBasePager.TreasureChestListener listener) {
        super(context, liveGetInfo, perTotalNum, cardText, whyCdText, isGroupClass, canOpenHaveKey, listener);
        // Data and listeners are set up after the base constructor returns, and in that order.
        initData();
        initListener();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * 动画显示的时候隐藏文案
     */
    @Override
    public void showBoxShakingAnimation() {
        if (tvTreasureWarning != null) {
            tvTreasureWarning.setVisibility(View.GONE);
        }
        super.showBoxShakingAnimation();
    }

    /**
     * 开宝箱时候隐藏倒计时
     */
    @Override
    public void openOldBoxAnimation() {
        //隐藏倒计时
        if (tvCountDown != null) {
            tvCountDown.setVisibility(View.GONE);
        }
        super.openOldBoxAnimation();
    }
}
