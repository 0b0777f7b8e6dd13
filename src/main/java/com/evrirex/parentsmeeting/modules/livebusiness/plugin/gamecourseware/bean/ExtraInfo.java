/*
 * Field-only holder that nests a CardInfo. The card's attack, id, rarity and name are strings,
 * while the outer answer time, attack and streak are ints.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * 游戏课件作答时带回的附加信息（连对数、作答时长、攻击力、使用的卡牌）
 */
public class ExtraInfo {
    public String interactionId;
    public CardInfo cardInfo;
    public int answerTime;
    public int aggressivity;
    public int contiRightNum;

    public static class CardInfo {
        /**
         * A new CardInfo starts with cardState true.
         */
        public boolean cardState = true;
        public String cardATK;
        public String cardId;
        public String cardRarity;
        public String cardName;
    }
}
