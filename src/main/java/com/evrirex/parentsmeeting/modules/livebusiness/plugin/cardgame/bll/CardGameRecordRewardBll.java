/*
 * Shows the card-collecting entry for recorded playback, where the card opens by itself after a
 * delay instead of waiting for the learner. The one-arg showCard routes into the three-arg form
 * with auto-open on and a 12000 delay. That form stores the auto-open settings in the parent's
 * shared fields, queues the id to drop repeats, builds the card view if needed, wires a click
 * listener, starts the view and asks the server for the card. The listener reads isGetCard and
 * recCardState, which the parent's receive request fills in, to pick what follows the flip
 * animation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;

/**
 * 录播点击领卡
 */
public class CardGameRecordRewardBll extends CardGameBll {

    /**
     * Passes every argument straight to CardGameBll; isLive comes from the driver that creates it.
     */
    public CardGameRecordRewardBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver,
                                   ILiveRoomProvider liveRoomProvider) {
        super(activity, isLive, baseLivePluginDriver, liveRoomProvider);
    }

    /**
     * 展示领卡片
     *
     * @param interactionId 互动卡ID
     */
    @Override
    public void showCard(String interactionId) {
        // Every plain showCard on this class becomes an auto-opening card, with 12000 passed on as
        // the delay.
        showCard(interactionId, true, 12000);
    }

    /**
     * 展示领卡片
     *
     * @param interactionId 互动卡ID
     */
    public void showCard(String interactionId, boolean recordReward, int delayTime) {
        // With false, the call goes to the one-arg overload, which in this class comes back here
        // with true and 12000, so the auto-open path still runs.
        if (!recordReward) {
            showCard(interactionId);
            return;
        }
        // These are parent fields shared across calls, so the latest call's delay is the one in
        // effect.
        autoOpenCard = recordReward;
        this.autoOpenTime = delayTime;
        // An empty id, or one already queued, is logged and dropped, so a repeated push for the
        // same id does not show a second card.
        if (!TextUtils.isEmpty(interactionId) && !interactionIdQueue.contains(interactionId)) {
            interactionIdQueue.add(interactionId);
        } else {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
            return;
        }
        setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
        // The view is built once and reused for later ids; onClickClose nulls it, so the next show
        // builds a new one.
        if (cardGameView == null) {
            createAndAddCardGameView();
        }
        cardGameView.setInteractionId(interactionId);
        // The listener is replaced on each show.
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String interactionId) {
                setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
                // Once the card has been got, clicks do nothing. Otherwise the state from the
                // receive request decides: 2 flips and after 1000 ms shows already received; 0
                // only flips; 1 flips and after 1000 ms shows the failure. The -1 set while the
                // request is pending matches no case, so such a click has no effect.
                if (!isGetCard.get()) {
                    switch (recCardState) {
                        case 2:
                            cardGameView.showOverturnLottie();
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The view may have been closed and nulled within that second,
                                    // so it is checked before use.
                                    if (cardGameView != null) {
                                        cardGameView.showHaveReceiveCard();
                                    }
                                }
                            }, 1000);
                            break;
                        case 0:
                            cardGameView.showOverturnLottie();
                            break;
                        case 1:
                            cardGameView.showOverturnLottie();
                            LiveMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cardGameView.getCardInfoFailed();
                                }
                            }, 1000);
                            break;
                    }
                }
            }

            @Override
            public void onSmallToRight(String interactionId) {
                setLogToFile("CardGameListener onSmallToRight interactionId:" + interactionId);
            }

            @Override
            public void onClickSmallCard(String interactionId) {
                setLogToFile("CardGameListener onClickSmallCard interactionId:" + interactionId);
            }

            @Override
            public void onClickClose() {
                // While other ids are still queued, the view stays and only the result is closed.
                // With an empty queue, the view is removed from the room, destroyed and nulled.
                if (interactionIdQueue.size() > 0) {
                    cardGameView.closeOnlyCardResult();
                } else {
                    if (cardGameView != null) {
                        mLiveRoomProvider.removeView(cardGameView);
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                }
                // Sends an interaction notice for this card's close, with CardGameBll as the
                // sender class.
                InteractionNoticeBridge.sendInteractionNotice(CardGameBll.class, 0, 1, 13, interactionId, "", "");
            }

        });
        CardGameLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId);
        cardGameView.startShowCardView();
        // The id was queued above, so it is taken off here. The request counter is reset to 0 and
        // the state to -1 before the card is requested, so clicks made before the reply change
        // nothing.
        if (interactionIdQueue.contains(interactionId)) {
            interactionIdQueue.remove(interactionId);
            requestCount = 0;
            recCardState = -1;
            sendReceiveCard(interactionId);
        }
    }

}
