/*
 * Keeps the whole card-game flow of CardGameBll and changes only the view it builds.
 * createAndAddCardGameView calls createCardView the first time a card is shown, so this subclass
 * gets a CardGame1v6View in place of the default CardGameView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGame1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGameView;

/**
 * @Description:1v6 卡牌
 */
public class CardGame1v6Bll extends CardGameBll {

    public CardGame1v6Bll(Activity activity, boolean isLive, BaseLivePluginDriver basePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(activity, isLive, basePluginDriver, liveRoomProvider);
    }

    @Override
    protected CardGameView createCardView() {
        return new CardGame1v6View(activity, isLive, mBaseLivePluginDriver, mLiveRoomProvider);
    }
}
