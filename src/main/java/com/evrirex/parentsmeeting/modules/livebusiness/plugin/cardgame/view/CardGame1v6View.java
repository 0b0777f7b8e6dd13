/*
 * Specialises the card view for the 1v6 layout by overriding only the end point of the small
 * card's flight. Every other behaviour comes unchanged from CardGameView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;

/**
 * 1v6 的卡牌：小卡牌飞到 1v6 布局里右侧的位置
 */
public class CardGame1v6View extends CardGameView {

    public CardGame1v6View(Context context, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context, isLive, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    protected Point getEndPoint(int smallLengthWidth, int smallLengthHeight) {
        // The target is computed from the context and room provider together with the small card's
        // size, so it follows the current room layout rather than a fixed position.
        return SmallRightPointUtil.getCardSmallPoint(mContext, mILiveRoomProvider, smallLengthWidth,
                smallLengthHeight, true);
    }
}
