/*
 * Bean for a drawn card. cardId and cardName can only be written, while the level, image URL and
 * local path have both getters and setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.entity;

/**
 * 翻出的卡牌：id、名称、等级、图片和本地文件
 */
public class CardEntity {
    private int cardId;
    private String cardName;
    private int cardLevel;
    private String cardUrl;
    /**
     * Set separately from cardUrl, so it stays null until a caller records a local file.
     */
    private String cardLocalPath;

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getCardLevel() {
        return cardLevel;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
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
