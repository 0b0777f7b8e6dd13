/*
 * Pairs a URL string with a list of PrePaidCardEntity cards; both start null, and the getter
 * returns the same list object the setter stored, not a copy.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class PrePainCardSetEntity implements Serializable {
    private String addCardUrl;
    private List<PrePaidCardEntity> cardList;

    public String getAddCardUrl() {
        return addCardUrl;
    }

    public void setAddCardUrl(String addCardUrl) {
        this.addCardUrl = addCardUrl;
    }

    public List<PrePaidCardEntity> getCardList() {
        return cardList;
    }

    public void setCardList(List<PrePaidCardEntity> cardList) {
        this.cardList = cardList;
    }
}
