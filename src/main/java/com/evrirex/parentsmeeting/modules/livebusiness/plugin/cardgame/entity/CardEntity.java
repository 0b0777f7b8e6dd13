/*
 * Holds one card as a mutable bean with a getter and setter for each field. CardGameHttpParse
 * fills the id, level, name and url from a response but never the local path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity;

/**
 * 领到的卡牌：id、等级、名称、图片地址，及图片下载后的本地路径
 */
public class CardEntity {
    private int cardId;
    private int cardLevel;
    private String cardName;
    private String cardUrl;
    /**
     * Stays null until a caller sets it, since parsing a response does not fill it.
     */
    private String cardLocalPath;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public String getCardLocalPath() {
        return cardLocalPath;
    }

    public void setCardLocalPath(String cardLocalPath) {
        this.cardLocalPath = cardLocalPath;
    }
}
