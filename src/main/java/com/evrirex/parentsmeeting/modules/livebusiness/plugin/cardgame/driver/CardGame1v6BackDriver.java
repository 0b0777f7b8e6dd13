/*
 * Playback variant of the 1v6 card driver: it keeps CardGameBackDriver's message handling and only
 * swaps in a CardGame1v6Bll with isLive false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGame1v6Bll;

/**
 * 展示领卡片(参考CardGame1v6Bll)
 */
public class CardGame1v6BackDriver extends CardGameBackDriver {

    public CardGame1v6BackDriver(ILiveRoomProvider context, Bundle intentData) {
        super(context, intentData);
    }

    @Override
    protected void createCardGameBll() {
        if (cardGameBll == null) {
            // Built at most once; the parent's onDestroy clears it, so a later message builds a
            // fresh one.
            cardGameBll = new CardGame1v6Bll((Activity) mLiveRoomProvider.getWeakRefContext().get(), false, this, mLiveRoomProvider);
        }
    }
}
