/*
 * Variant of the live treasure-box driver, tagged with a PatternPath config path. The base class
 * still receives messages, fetches the reward and calls the two hooks overridden here. This
 * subclass only changes where the box view is placed and how the pager is built and torn down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBox1v6Pager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;

@PatternPath(paths = "live/1v6小组课配置.json")
public class CommonBox1v6Driver extends CommonBoxDriver {
    public CommonBox1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected void addBoxPager() {
        // Places the box in the "live_video" region instead of the base class's "ppt" region, at
        // the view level configured under "commonbox_view".
        LiveViewRegion viewRegion = new LiveViewRegion("live_video");
        String s = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, commonBoxPager, s, viewRegion);
    }

    @Override
    protected void createBoxPager(final boolean hasCard, int gold, String imgUrl, String cardName, int cardLevel) {
        // Unlike the base version, the pager built here gets no level key, and its close callback
        // does not call destroySelf.
        commonBoxPager = new CommonBox1v6Pager(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider,
                gold, "点击宝箱，获取奖励", "", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isOpen) {
                // Only an opened box is removed and destroyed, but the field is cleared in both
                // cases.
                if (isOpen) {
                    if (commonBoxPager != null && commonBoxPager.getRootView() != null) {
                        mLiveRoomProvider.removeView(commonBoxPager);
                        commonBoxPager.onDestroy();
                    }
                }
                commonBoxPager = null;
            }
        });
        if (hasCard) {
            commonBoxPager.setCardURL(imgUrl);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
    }
}
