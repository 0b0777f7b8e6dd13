/*
 * Public-field holder with a nested CardInfo; cardState is the only field given an initializer, so
 * a new CardInfo reads true until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

public class ExtraInfo {
    public String interactionId;
    public CardInfo cardInfo;
    public int answerTime;
    public int aggressivity;
    public int contiRightNum;

    public static class CardInfo {
        public boolean cardState = true;
        public String cardATK;
        public String cardId;
        public String cardRarity;
        public String cardName;
    }
}
