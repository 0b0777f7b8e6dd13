/*
 * Creates the praise pager lazily on the first showLottie call and reuses it afterwards. onDestroy
 * releases the pager only if one was ever created.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class YWPraiseBll {
    private ILiveRoomProvider liveRoomProvider;
    private YWPraisePager ywPraisePager;

    public YWPraiseBll(ILiveRoomProvider liveRoomProvider) {
        this.liveRoomProvider = liveRoomProvider;
    }

    public void showLottie(BaseLivePluginDriver driver, WXCommonPraiseDataOuterClass.WXCommonPraiseData praiseData) {
        if (ywPraisePager == null) {
            ywPraisePager = new YWPraisePager(liveRoomProvider);
        }
        // The pager receives praiseStatStr first and content second; business and praiseTextType
        // are not passed.
        ywPraisePager.showCommonThumbUp(driver, praiseData.getPraiseStatStr(), praiseData.getContent());
    }

    public void onDestroy() {
        if (ywPraisePager != null) {
            ywPraisePager.onDestroy();
        }
    }
}
