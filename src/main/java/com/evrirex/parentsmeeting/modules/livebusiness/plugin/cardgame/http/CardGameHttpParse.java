/*
 * Reads a card's id, level, name and url from a response's JSON object into a new CardEntity, and
 * returns that card even when reading fails.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;

import org.json.JSONObject;

/**
 * @description：卡片游戏HttpParse
 */
public class CardGameHttpParse {

    public CardEntity parseCardInfo(ResponseEntity responseEntity) {
        CardEntity card = new CardEntity();
        try {
            // A null or non-JSONObject payload throws here and is caught below, so the card keeps
            // its default field values; a missing key also leaves a default, since opt reads do
            // not throw.
            JSONObject cardObject = (JSONObject) responseEntity.getJsonObject();
            card.setCardId(cardObject.optInt("cardId"));
            card.setCardLevel(cardObject.optInt("cardLevel"));
            card.setCardName(cardObject.optString("cardName"));
            card.setCardUrl(cardObject.optString("cardUrl"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }
}
