/*
 * Wraps the cardgame CardEntity list a sign-in returns; with no setter, cards stays null unless a
 * parser fills it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;

import java.util.List;

/**
 * 签到领到的卡牌
 */
public class RecordCardEntity {
    private List<CardEntity> cards;

    public List<CardEntity> getCards() {
        return cards;
    }
}
