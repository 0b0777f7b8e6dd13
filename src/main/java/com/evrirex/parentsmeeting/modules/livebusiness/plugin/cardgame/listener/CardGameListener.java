package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener;

/**
 * @description：卡片游戏 listener
 */
public interface CardGameListener {

    /**
     * Callbacks from the card views; card ids are passed as strings.
     */
    void onClickCard(String cardId);

    void onClickClose();

    void onClickSmallCard(String cardId);

    void onSmallToRight(String cardId);
}
