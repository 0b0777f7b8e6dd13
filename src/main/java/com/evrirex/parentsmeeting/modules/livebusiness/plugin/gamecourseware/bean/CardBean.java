/*
 * Field-only data holder with no methods; cardLevel is text, while used and fightingPoint are ints
 * and getTimestamp is a long.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware.bean;

/**
 * 游戏课件的卡牌（卡牌列表接口的一项）
 */
public class CardBean {
    public String cardId;
    public String cardName;
    public String cardLevel;
    public String cardUrl;
    public int used;
    public int fightingPoint;
    public long getTimestamp;
}
