/*
 * Live driver for the 1v6 group class, registered under the 1v6 config path. It keeps
 * CardGameDriver's message and lifecycle handling and only swaps the business object for a
 * CardGame1v6Bll with isLive true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGame1v6Bll;

/**
 * 展示领卡片(参考CardGame1v6Bll)
 */
@PatternPath(paths = {"live/1v6小组课配置.json"})
public class CardGame1v6Driver extends CardGameDriver {

    public CardGame1v6Driver(ILiveRoomProvider context, Bundle intentData) {
        super(context, intentData);
    }

    @Override
    protected void createCardGameBll() {
        if (cardGameBll == null) {
            // Created lazily on the first card message; the parent's onDestroy clears it, so a
            // later message builds a new one.
            cardGameBll = new CardGame1v6Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(), true, this, mLiveRoomProvider);
        }
    }
}
