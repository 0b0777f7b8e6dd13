/*
 * Public-field holder for one card, built by GameCourseParser.parseCardBean from the cards array.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.bean;

public class CardBean {
    public String cardId;
    public String cardName;
    public String cardLevel;
    public String cardUrl;
    public int used;
    public int fightingPoint;
    public long getTimestamp;
}
