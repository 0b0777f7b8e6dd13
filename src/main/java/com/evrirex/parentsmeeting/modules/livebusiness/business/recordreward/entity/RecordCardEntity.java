/*
 * Holds the card list. There is no setter and no initialiser, so the list stays null until it is
 * filled from outside.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity.CardEntity;

import java.util.List;

/**
 * 录播签到得到的卡牌
 */
public class RecordCardEntity {
    private List<CardEntity> cards;

    public List<CardEntity> getCards() {
        return cards;
    }
}
