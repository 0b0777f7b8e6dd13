/*
 * Shows the half-body box pager and opens it automatically. Message handling, the HTTP fetch and
 * the show sequence all come from CommonBoxBackDriver, which calls the two methods overridden
 * here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxHalfbodyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;

/**
 * 录播半身宝箱
 */

public class CommonBoxRecordHalfbodyBackDriver extends CommonBoxBackDriver {


    public CommonBoxRecordHalfbodyBackDriver(ILiveRoomProvider context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }


    @Override
    protected void setOpenType() {
        // Runs after the pager is attached and before its show animation; enables auto-opening
        // with a time of 1000 * 12 = 12000.
        commonBoxPager.setAutoOpenCard(true);
        commonBoxPager.setAutoOpenTime(1000 * 12);
    }

    @Override
    protected void createBoxPager(final boolean hasCard, int gold, String imgUrl, String cardName, int cardLevel) {
        // Listener and card setup match the parent's; only the pager class differs, and
        // setOpenType later configures this pager.
        commonBoxPager = new CommonBoxHalfbodyPager(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider,
                gold, "点击宝箱，获取奖励", "", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isOpen) {
                // Removes the pager only when attached; an unopened close keeps the pager but
                // still sends the notice.
                if (isOpen && commonBoxPager != null) {
                    if (commonBoxPager.getParent() != null) {
                        mLiveRoomProvider.removeView(commonBoxPager);
                    }
                    commonBoxPager.onDestroy();
                    commonBoxPager = null;
                }
                // The notice is tagged with CommonBoxBackDriver.class, not this subclass.
                InteractionNoticeBridge.sendInteractionNotice(CommonBoxBackDriver.class, 0, 1, 91, interactionId, "", "");
            }
        });
        if (hasCard) {
            commonBoxPager.setCardURL(imgUrl);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
        commonBoxPager.setLevelKey("commonbox_view");
    }
}
